package com.norrimex.nepalidatepicker;

/**
 * The lengths of the Bikram Sambat (B.S.) months, a fact of the calendar: one row per year from
 * FIRST_YEAR to LAST_YEAR, Baisakh first. 1 Baisakh FIRST_YEAR is A.D. 2013-04-14, a Sunday, and
 * each row adds up to the days from its 1 Baisakh to the next (365, or 366 in the years that
 * begin on 13 April).
 *
 * <p>Years up to 2082 are those of the published calendar. Later years repeat the months of the
 * year four before them, as a solar year does nearly: they are a projection and may be a day off
 * at some month boundary from the calendar published for that year.
 */
public final class CalendarData {

  public static final int FIRST_YEAR = 2070;
  public static final int LAST_YEAR = 2090;

  /** A.D. year, month (0-based) and day of 1 Baisakh FIRST_YEAR. */
  static final int[] FIRST_NEW_YEAR_AD = {2013, 3, 14};

  static final int[][] MONTH_DAYS = {
    {31, 31, 31, 32, 31, 31, 29, 30, 30, 29, 30, 30}, // 2070
    {31, 31, 32, 31, 31, 31, 30, 29, 30, 29, 30, 30}, // 2071
    {31, 32, 31, 32, 31, 30, 30, 29, 30, 29, 30, 30}, // 2072
    {31, 32, 31, 32, 31, 30, 30, 30, 29, 29, 30, 31}, // 2073
    {31, 31, 31, 32, 31, 31, 30, 29, 30, 29, 30, 30}, // 2074
    {31, 31, 32, 31, 31, 31, 30, 29, 30, 29, 30, 30}, // 2075
    {31, 32, 31, 32, 31, 30, 30, 30, 29, 29, 30, 30}, // 2076
    {31, 32, 31, 32, 31, 30, 30, 30, 29, 30, 29, 31}, // 2077
    {31, 31, 31, 32, 31, 31, 30, 29, 30, 29, 30, 30}, // 2078
    {31, 31, 32, 31, 31, 31, 30, 29, 30, 29, 30, 30}, // 2079
    {31, 32, 31, 32, 31, 30, 30, 30, 29, 29, 30, 30}, // 2080
    {31, 32, 31, 32, 31, 30, 30, 30, 29, 30, 29, 31}, // 2081
    {31, 31, 32, 31, 31, 31, 30, 29, 30, 29, 30, 30}, // 2082
    {31, 31, 32, 31, 31, 31, 30, 29, 30, 29, 30, 30}, // 2083
    {31, 32, 31, 32, 31, 30, 30, 30, 29, 29, 30, 30}, // 2084
    {31, 32, 31, 32, 31, 30, 30, 30, 29, 30, 29, 31}, // 2085
    {31, 31, 32, 31, 31, 31, 30, 29, 30, 29, 30, 30}, // 2086
    {31, 31, 32, 31, 31, 31, 30, 29, 30, 29, 30, 30}, // 2087
    {31, 32, 31, 32, 31, 30, 30, 30, 29, 29, 30, 30}, // 2088
    {31, 32, 31, 32, 31, 30, 30, 30, 29, 30, 29, 31}, // 2089
    {31, 31, 32, 31, 31, 31, 30, 29, 30, 29, 30, 30}, // 2090
  };

  private CalendarData() {
  }
}
