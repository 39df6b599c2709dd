package com.norrimex.nepalidatepicker.DatePicker;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.norrimex.nepalidatepicker.CalendarData;
import com.norrimex.nepalidatepicker.NepaliDate;
import com.norrimex.nepalidatepicker.NepaliDateConverter;
import com.norrimex.nepalidatepicker.R;

import java.util.Calendar;

/**
 * A dialog for picking a B.S. date: a header with the selected date, one page per month
 * (MonthPagerAdapter), and OK / Cancel. OK hands the selected date to the OnDateSetListener, with
 * the month 0-based as in NepaliDate. Days before the min date or after the max date, or outside
 * the converter's years, can't be picked; the date the dialog opens on is moved into that range.
 *
 * <p>The listener lives in a field only: a dialog that the system recreates opens on today and
 * its OK just closes it.
 */
public class DatePickerDialog extends DialogFragment implements CalendarConfig {

  public enum Version {
    VERSION_1
  }

  public interface OnDateSetListener {
    void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth);
  }

  private static final NepaliDateConverter converter = new NepaliDateConverter();

  private OnDateSetListener onDateSetListener;
  private Version version = Version.VERSION_1;
  private NepaliDate selectedDate;
  private NepaliDate minDate;
  private NepaliDate maxDate;
  /** The range that can be picked, fixed by fixRange when the view is made. */
  private NepaliDate firstDate;
  private NepaliDate lastDate;

  private TextViewWithCircularIndicator selectedDayView;
  private TextView selectedWeekDayView;
  private TextView selectedMonthView;
  private TextView monthTitleView;
  private RecyclerView monthPager;
  private int page;

  public static DatePickerDialog newInstance(OnDateSetListener listener, NepaliDate date) {
    final DatePickerDialog dialog = new DatePickerDialog();
    dialog.onDateSetListener = listener;
    dialog.setDate(date);
    return dialog;
  }

  /** monthOfYear is 0-based. */
  public static DatePickerDialog newInstance(
      OnDateSetListener listener, int year, int monthOfYear, int dayOfMonth) {
    return newInstance(listener, new NepaliDate(year, monthOfYear, dayOfMonth));
  }

  public Version getVersion() {
    return version;
  }

  public void setVersion(Version version) {
    this.version = version;
  }

  /** The date the dialog opens on, selected. */
  public void setDate(NepaliDate date) {
    selectedDate = new NepaliDate(date.year, date.month, date.day);
  }

  public void setMinDate(NepaliDate date) {
    minDate = date;
  }

  public void setMaxDate(NepaliDate date) {
    maxDate = date;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    final View view = inflater.inflate(R.layout.mdtp_date_picker_dialog, container, false);
    fixRange();
    selectedDate = clampToRange(selectedDate != null ? selectedDate : converter.getTodayNepaliDate());
    selectedDayView = view.findViewById(R.id.mdtp_selected_day);
    selectedDayView.selected = true;
    selectedWeekDayView = view.findViewById(R.id.mdtp_selected_week_day);
    selectedMonthView = view.findViewById(R.id.mdtp_selected_month);
    monthTitleView = view.findViewById(R.id.mdtp_month_title);
    monthPager = view.findViewById(R.id.mdtp_month_pager);

    final LinearLayoutManager layoutManager =
        new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
    monthPager.setLayoutManager(layoutManager);
    new PagerSnapHelper().attachToRecyclerView(monthPager);
    monthPager.setAdapter(
        new MonthPagerAdapter(this) {
          @Override
          public DayView createDayView(Context context) {
            return new DayView(context, DatePickerDialog.this);
          }
        });
    monthPager.addOnScrollListener(
        new RecyclerView.OnScrollListener() {
          @Override
          public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            final int position = layoutManager.findFirstCompletelyVisibleItemPosition();
            if (newState == RecyclerView.SCROLL_STATE_IDLE && position != RecyclerView.NO_POSITION) {
              showPage(position);
            }
          }
        });
    showPage(monthIndex(selectedDate) - monthIndex(firstDate()));
    monthPager.scrollToPosition(page);

    view.findViewById(R.id.mdtp_previous_month).setOnClickListener(v -> turnPage(page - 1));
    view.findViewById(R.id.mdtp_next_month).setOnClickListener(v -> turnPage(page + 1));
    view.findViewById(R.id.mdtp_cancel).setOnClickListener(v -> dismiss());
    view.findViewById(R.id.mdtp_ok)
        .setOnClickListener(
            v -> {
              if (onDateSetListener != null) {
                onDateSetListener.onDateSet(
                    this, selectedDate.year, selectedDate.month, selectedDate.day);
              }
              dismiss();
            });
    showSelectedDate();
    return view;
  }

  private void turnPage(int position) {
    if (position >= 0 && position < monthPager.getAdapter().getItemCount()) {
      showPage(position);
      monthPager.smoothScrollToPosition(position);
    }
  }

  private void showPage(int position) {
    page = position;
    final int index = monthIndex(firstDate()) + position;
    monthTitleView.setText(monthName(index % 12) + " " + index / 12);
  }

  private void showSelectedDate() {
    selectedDayView.setText(String.valueOf(selectedDate.day));
    selectedWeekDayView.setText(
        getResources().getStringArray(R.array.mdtp_week_days)[
            converter.getDayOfWeek(selectedDate.year, selectedDate.month + 1, selectedDate.day) - 1]);
    selectedMonthView.setText(monthName(selectedDate.month) + " " + selectedDate.year);
    selectedDayView.invalidate();
  }

  private String monthName(int month) {
    return getResources().getStringArray(R.array.mdtp_months)[month];
  }

  /** Fixes the range from the min and max dates, which all callers set before show(). */
  private void fixRange() {
    final NepaliDate first = new NepaliDate(CalendarData.FIRST_YEAR, 0, 1);
    firstDate = minDate != null && compare(minDate, first) > 0 ? minDate : first;
    final NepaliDate last =
        new NepaliDate(CalendarData.LAST_YEAR, 11, converter.daysInMonth(CalendarData.LAST_YEAR, 12));
    lastDate = maxDate != null && compare(maxDate, last) < 0 ? maxDate : last;
  }

  /** The earliest date that can be picked: the min date, or the table's first day. */
  private NepaliDate firstDate() {
    return firstDate;
  }

  /** The latest date that can be picked: the max date, or the table's last day. */
  private NepaliDate lastDate() {
    return lastDate;
  }

  private NepaliDate clampToRange(NepaliDate date) {
    if (compare(date, firstDate()) < 0) {
      return firstDate();
    }
    if (compare(date, lastDate()) > 0) {
      return lastDate();
    }
    // A month past Chaitra counts on into the next year, and a day past its month's end (e.g. 32
    // in a 31-day month) becomes the month's last day.
    final int year = monthIndex(date) / 12;
    final int month = monthIndex(date) % 12;
    final int days = converter.daysInMonth(year, month + 1);
    return new NepaliDate(year, month, Math.max(1, Math.min(date.day, days)));
  }

  private static int compare(NepaliDate a, NepaliDate b) {
    return Integer.compare(
        (a.year * 12 + a.month) * 32 + a.day, (b.year * 12 + b.month) * 32 + b.day);
  }

  private static int monthIndex(NepaliDate date) {
    return date.year * 12 + date.month;
  }

  private static Calendar monthOf(NepaliDate date) {
    // Only YEAR and MONTH are read; day 1 keeps a B.S. month from rolling over.
    final Calendar calendar = Calendar.getInstance();
    calendar.clear();
    calendar.set(date.year, date.month, 1);
    return calendar;
  }

  @Override
  public MonthPagerAdapter.SelectedDate getSelectedDay() {
    return new MonthPagerAdapter.SelectedDate(selectedDate);
  }

  @Override
  public Calendar getStartDate() {
    return monthOf(firstDate());
  }

  @Override
  public Calendar getEndDate() {
    return monthOf(lastDate());
  }

  @Override
  public int getMinYear() {
    return firstDate().year;
  }

  @Override
  public int getFirstDayOfWeek() {
    return Calendar.SUNDAY;
  }

  @Override
  public void onDaySelected(int year, int month, int day, int weekday) {
    selectedDate = new NepaliDate(year, month, day);
    showSelectedDate();
  }

  @Override
  public boolean isOutOfRange(int year, int month, int day) {
    final NepaliDate date = new NepaliDate(year, month, day);
    return compare(date, firstDate()) < 0 || compare(date, lastDate()) > 0;
  }
}
