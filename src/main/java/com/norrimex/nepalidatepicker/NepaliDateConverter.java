package com.norrimex.nepalidatepicker;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * Converts between B.S. and A.D. dates by counting days from 1 Baisakh CalendarData.FIRST_YEAR
 * through the table of month lengths. Methods that take a B.S. month take it 1-based; the dates
 * they return hold it 0-based. A date outside CalendarData.FIRST_YEAR to LAST_YEAR throws
 * IllegalArgumentException.
 */
public class NepaliDateConverter {

  private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;
  private static final long FIRST_NEW_YEAR_EPOCH_DAY =
      epochDay(
          CalendarData.FIRST_NEW_YEAR_AD[0],
          CalendarData.FIRST_NEW_YEAR_AD[1],
          CalendarData.FIRST_NEW_YEAR_AD[2]);

  public NepaliDate getTodayNepaliDate() {
    return getNepaliDate(Calendar.getInstance());
  }

  /** The B.S. date of the calendar's day, read in the calendar's own time zone. */
  public NepaliDate getNepaliDate(Calendar calendar) {
    final long epochDay =
        epochDay(
            calendar.get(Calendar.YEAR),
            calendar.get(Calendar.MONTH),
            calendar.get(Calendar.DAY_OF_MONTH));
    long days = epochDay - FIRST_NEW_YEAR_EPOCH_DAY;
    if (days < 0) {
      throw new IllegalArgumentException("Before B.S. " + CalendarData.FIRST_YEAR);
    }
    int year = CalendarData.FIRST_YEAR;
    int month = 1;
    while (days >= daysInMonth(year, month)) {
      days -= daysInMonth(year, month);
      if (++month > 12) {
        month = 1;
        year++;
      }
    }
    final NepaliDate date = new NepaliDate(year, month - 1, (int) days + 1);
    date.weekday = weekday(epochDay);
    return date;
  }

  /** The A.D. date of B.S. year-month-day (month 1-based); the result's month is 0-based. */
  public NepaliDate getEnglishDate(int year, int month, int day) {
    final long epochDay = toEpochDay(year, month, day);
    final Calendar calendar = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
    calendar.setTimeInMillis(epochDay * DAY_MILLIS);
    final NepaliDate date =
        new NepaliDate(
            calendar.get(Calendar.YEAR),
            calendar.get(Calendar.MONTH),
            calendar.get(Calendar.DAY_OF_MONTH));
    date.weekday = weekday(epochDay);
    return date;
  }

  /** Days in B.S. month (1-based) of year. */
  public int daysInMonth(int year, int month) {
    if (year < CalendarData.FIRST_YEAR || year > CalendarData.LAST_YEAR || month < 1 || month > 12) {
      throw new IllegalArgumentException("No B.S. month " + year + "-" + month);
    }
    return CalendarData.MONTH_DAYS[year - CalendarData.FIRST_YEAR][month - 1];
  }

  /** 1 (Sunday) to 7 (Saturday) for B.S. year-month-day, month 1-based. */
  public int getDayOfWeek(int year, int month, int day) {
    return weekday(toEpochDay(year, month, day));
  }

  private long toEpochDay(int year, int month, int day) {
    if (day < 1 || day > daysInMonth(year, month)) {
      throw new IllegalArgumentException("No B.S. date " + year + "-" + month + "-" + day);
    }
    long days = day - 1;
    for (int y = CalendarData.FIRST_YEAR; y < year; y++) {
      for (int m = 1; m <= 12; m++) {
        days += daysInMonth(y, m);
      }
    }
    for (int m = 1; m < month; m++) {
      days += daysInMonth(year, m);
    }
    return FIRST_NEW_YEAR_EPOCH_DAY + days;
  }

  /** Days from 1970-01-01 to A.D. year-month-day, month 0-based. */
  private static long epochDay(int year, int month, int day) {
    final Calendar calendar = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
    calendar.clear();
    calendar.set(year, month, day);
    return calendar.getTimeInMillis() / DAY_MILLIS;
  }

  /** 1970-01-01 was a Thursday (5); every epoch day used here is positive. */
  private static int weekday(long epochDay) {
    return (int) ((epochDay + 4) % 7) + 1;
  }
}
