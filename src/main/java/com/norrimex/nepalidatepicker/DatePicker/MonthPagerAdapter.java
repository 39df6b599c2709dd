/*
 * Supplies one page per calendar month between the config's start and end dates, each page a
 * DayView built by the subclass's createDayView. A page's position maps to a year and month by
 * counting months on from the start month. A single stored SelectedDate is compared against every
 * bound page to decide which day, if any, that page marks. A day click comes back through
 * onDayClick, is reported to the CalendarConfig, and replaces the stored selection, after which
 * all pages are rebound.
 */
package com.norrimex.nepalidatepicker.DatePicker;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.AbsListView.LayoutParams;

import androidx.recyclerview.widget.RecyclerView;

import com.norrimex.nepalidatepicker.NepaliDate;

import java.util.Calendar;

public abstract class MonthPagerAdapter extends RecyclerView.Adapter<MonthPagerAdapter.DayViewHolder>
    implements DayView.OnDayClickListener {

  protected final CalendarConfig calendarConfig;
  protected static int daysPerWeek = 7;
  private SelectedDate selectedDate;

  /**
   * Holds a picked date as plain year, month, day and weekday numbers; pages compare only its year
   * and month.
   */
  public static final class SelectedDate {
    int year;
    int month;
    int day;
    int weekday;

    public SelectedDate() {
      System.currentTimeMillis();
    }

    public SelectedDate(byte by) {
      System.currentTimeMillis();
    }

    public SelectedDate(int yearX, int monthX, int dayX) {
      year = yearX;
      month = monthX;
      day = dayX;
    }

    public SelectedDate(NepaliDate nepaliDate) {
      year = nepaliDate.year;
      month = nepaliDate.month;
      day = nepaliDate.day;
      weekday = nepaliDate.weekday;
    }

    public final void copyFrom(SelectedDate selectedDate) {
      this.year = selectedDate.year;
      this.month = selectedDate.month;
      this.day = selectedDate.day;
    }
  }

  public abstract DayView createDayView(Context context);

  public MonthPagerAdapter(CalendarConfig calendarConfig) {
    this.calendarConfig = calendarConfig;
    this.selectedDate = new SelectedDate();

    // Replaces the empty SelectedDate built just above with the config's selected day, going
    // through setSelectedDate so a rebind is requested.
    setSelectedDate(this.calendarConfig.getSelectedDay());

    // Stable ids hold because getItemId returns the position, and a position always means the same
    // month while the start date stays fixed.
    setHasStableIds(true);
  }

  @Override
  public final DayViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    final Context parentContext = parent.getContext();
    final DayView dayView = createDayView(parentContext);
    dayView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    dayView.setClickable(true);
    // Routes every day click on this page back to onDayClick.
    dayView.setOnDayClickListener(this);
    return new DayViewHolder(dayView);
  }

  @Override
  public final void onBindViewHolder(DayViewHolder dayHolder, int position) {
    final DayViewHolder holder = dayHolder;
    final CalendarConfig calendarConfig = this.calendarConfig;
    final SelectedDate selectedDate = this.selectedDate;
    // get(2) is the zero-based Calendar MONTH field, so positions count months on from the start
    // month. Example: start month 10 and position 3 give (3 + 10) % 12 = 1 for the month, and (3 +
    // 10) / 12 = 1 year added to getMinYear.
    final int currentMonth =
        (position + calendarConfig.getStartDate().get(2)) % 12;
    final int currentYear =
        (position
                + calendarConfig.getStartDate().get(2))
            / 12
            + calendarConfig.getMinYear();
    // -1 is passed when the selection lies in another month, so only the matching page receives a
    // real day.
    int selectedDay = -1;
    if (DayViewHolder.matchesDate(selectedDate, currentYear, currentMonth)) {
      selectedDay = selectedDate.day;
    }
    final DayView dayView = (DayView) holder.itemView;
    dayView.setMonthParams(
        selectedDay,
        currentYear,
        currentMonth,
        calendarConfig.getFirstDayOfWeek());
    dayView.invalidate();
  }

  public final void setSelectedDate(SelectedDate selectedDate) {
    this.selectedDate = selectedDate;
    // Rebinds every page, so each one recomputes its selected day from the new date.
    notifyDataSetChanged();
  }

  @Override
  public final int getItemCount() {
    Calendar endDate = this.calendarConfig.getEndDate();
    Calendar startDate = this.calendarConfig.getStartDate();
    // Months are counted as year * 12 + zero-based month (Calendar fields 1 and 2), inclusive at
    // both ends. Example: start year Y month 10 and end year Y + 1 month 1 give (12Y + 13) - (12Y
    // + 10) + 1 = 4 pages.
    int startingPosition =
        (startDate.get(1) * 12)
            + (startDate.get(2) * 1);
    int endPosition = (endDate.get(1) * 12) + (endDate.get(2) * 1);
    return (endPosition - startingPosition) + 1;
  }

  @Override
  public final long getItemId(int position) {
    return (long) position;
  }

  @Override
  public final void onDayClick(SelectedDate selectedDate) {
    // The config is told first; then the stored selection is replaced and all pages are rebound.
    this.calendarConfig.onDaySelected(
        selectedDate.year,
        selectedDate.month,
        selectedDate.day,
        selectedDate.weekday);
    setSelectedDate(selectedDate);
  }


  static final class DayViewHolder extends RecyclerView.ViewHolder {

    static boolean matchesDate(SelectedDate date, int year, int month) {
      return date.year == year && date.month == month;
    }

    public DayViewHolder(DayView view) {
      super(view);
    }
  }
}
