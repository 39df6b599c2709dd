package com.norrimex.nepalidatepicker.DatePicker;

import java.util.Calendar;

/**
 * What MonthPagerAdapter and its DayViews ask of the picker that hosts them. Dates are B.S. with
 * 0-based months. getStartDate and getEndDate carry only the year and month of the first and last
 * page; getMinYear is the start date's year.
 */
public interface CalendarConfig {

  MonthPagerAdapter.SelectedDate getSelectedDay();

  Calendar getStartDate();

  Calendar getEndDate();

  int getMinYear();

  /** Calendar.SUNDAY to Calendar.SATURDAY: the weekday of each page's first column. */
  int getFirstDayOfWeek();

  /** weekday runs 1 (Sunday) to 7 (Saturday). */
  void onDaySelected(int year, int month, int day, int weekday);

  /** True for a day that can't be picked: before the earliest or after the latest date. */
  boolean isOutOfRange(int year, int month, int day);
}
