/*
 * Checks NepaliDateConverter against fixed B.S. and A.D. pairs, the 2081 month lengths and
 * weekdays, and a day-by-day walk over the converter's whole table. getEnglishDate, daysInMonth
 * and getDayOfWeek take 1-based months, while NepaliDate fields hold 0-based months as Calendar
 * does. bs() turns these back into the 1-based form the tests compare against.
 */
package com.norrimex.nepalidatepicker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Test;

public class NepaliDateConverterTest {

  private final NepaliDateConverter converter = new NepaliDateConverter();

  private static String bs(NepaliDate date) {
    // Adds 1 to the 0-based month, so Baisakh prints as 1.
    return date.year + "/" + (date.month + 1) + "/" + date.day;
  }

  @Test
  public void knownDatesConvertBothWays() {
    // B.S. date (month 1-based) and its A.D. date
    final String[][] known = {
      {"2080/1/1", "2023-04-14"},
      {"2081/1/1", "2024-04-13"},
      {"2082/1/1", "2025-04-14"},
      {"2082/5/23", "2025-09-08"},
    };
    for (String[] pair : known) {
      final String[] b = pair[0].split("/");
      final NepaliDate ad =
          converter.getEnglishDate(
              Integer.parseInt(b[0]), Integer.parseInt(b[1]), Integer.parseInt(b[2]));
      assertEquals(pair[1], ad.formatEnglish());
      // GregorianCalendar takes a 0-based month, the same as ad.month, so the fields pass through
      // unchanged.
      assertEquals(pair[0], bs(converter.getNepaliDate(new GregorianCalendar(ad.year, ad.month, ad.day))));
    }
  }

  @Test
  public void monthLengthsAndWeekdaysOf2081() {
    final int[] lengths = new int[12];
    for (int month = 1; month <= 12; month++) {
      lengths[month - 1] = converter.daysInMonth(2081, month);
    }
    assertArrayEquals(new int[] {31, 32, 31, 32, 31, 30, 30, 30, 29, 30, 29, 31}, lengths);
    // 1 Baisakh 2081 = 2024-04-13, a Saturday; 15 Jestha 2081 = 2024-05-28, a Tuesday
    assertEquals(7, converter.getDayOfWeek(2081, 1, 1));
    assertEquals(3, converter.getDayOfWeek(2081, 2, 15));
    assertEquals(7, converter.getEnglishDate(2081, 1, 1).weekday);
  }

  /** Consecutive B.S. days are consecutive A.D. days, and each converts back with its weekday. */
  @Test
  public void everyDayOfTheTableConvertsBackToItself() {
    final Calendar expected =
        new GregorianCalendar(2013, Calendar.APRIL, 14); // 1 Baisakh 2070
    for (int year = CalendarData.FIRST_YEAR; year <= CalendarData.LAST_YEAR; year++) {
      for (int month = 1; month <= 12; month++) {
        for (int day = 1; day <= converter.daysInMonth(year, month); day++) {
          final NepaliDate ad = converter.getEnglishDate(year, month, day);
          // Each date is packed as year * 10000 + month * 100 + day for a single comparison, e.g.
          // 14 April 2013 with Calendar's 0-based month gives 20130314.
          assertEquals(
              year + "/" + month + "/" + day,
              expected.get(Calendar.YEAR) * 10000 + expected.get(Calendar.MONTH) * 100
                  + expected.get(Calendar.DAY_OF_MONTH),
              ad.year * 10000 + ad.month * 100 + ad.day);
          final NepaliDate back = converter.getNepaliDate(expected);
          assertEquals(year + "/" + month + "/" + day, bs(back));
          assertEquals(expected.get(Calendar.DAY_OF_WEEK), back.weekday);
          // The A.D. date moves one day for each B.S. day, so a wrong month length anywhere shifts
          // every later date and fails at that month.
          expected.add(Calendar.DAY_OF_MONTH, 1);
        }
      }
    }
  }
}
