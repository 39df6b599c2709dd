package com.norrimex.nepalidatepicker;

import java.util.Locale;

/**
 * A calendar date with a 0-based month: a B.S. date from NepaliDateConverter, or the A.D. date
 * that getEnglishDate returns. weekday runs 1 (Sunday) to 7 (Saturday); the converter fills it
 * in, while a date built with the constructors has 0 there.
 */
public class NepaliDate {

  public int year;
  public int month;
  public int day;
  public int weekday;

  public NepaliDate() {
  }

  public NepaliDate(int year, int month, int day) {
    this.year = year;
    this.month = month;
    this.day = day;
  }

  /** Kotlin reads this as dayOfWeek. */
  public int getDayOfWeek() {
    return weekday;
  }

  /** "yyyy-MM-dd" with the month 1-based, e.g. 2024, 3, 13 gives "2024-04-13". */
  public String formatEnglish() {
    return String.format(Locale.US, "%d-%02d-%02d", year, month + 1, day);
  }
}
