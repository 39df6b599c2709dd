package com.norrimex.nepalidatepicker.DatePicker;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.norrimex.nepalidatepicker.NepaliDateConverter;
import com.norrimex.nepalidatepicker.R;

import java.util.Calendar;

/**
 * Draws one B.S. month as a grid: a row of weekday names, then up to six weeks of day numbers.
 * The selected day sits on an accent circle; days the config puts out of range are greyed and
 * ignore taps. A tap on any other day is passed to the OnDayClickListener.
 */
public class DayView extends View {

  public interface OnDayClickListener {
    void onDayClick(MonthPagerAdapter.SelectedDate selectedDate);
  }

  /** The weekday row and six weeks, each a seventh of the view's height. */
  private static final int ROWS = 7;
  private static final NepaliDateConverter converter = new NepaliDateConverter();

  private final CalendarConfig calendarConfig;
  private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private final String[] weekDayNames;
  private final int textColor;
  private final int disabledTextColor;
  private final int selectedTextColor;
  private final int weekDayColor;
  private OnDayClickListener onDayClickListener;

  private int selectedDay = -1;
  private int year;
  private int month;
  private int weekStart = Calendar.SUNDAY;
  private int daysInMonth;
  /** Weekday (1..7) of day 1. */
  private int firstWeekday;

  public DayView(Context context, CalendarConfig calendarConfig) {
    super(context);
    this.calendarConfig = calendarConfig;
    Resources res = context.getResources();
    weekDayNames = res.getStringArray(R.array.mdtp_week_days_short);
    textColor = ContextCompat.getColor(context, R.color.mdtp_date_picker_text_normal);
    disabledTextColor = ContextCompat.getColor(context, R.color.mdtp_date_picker_text_disabled);
    selectedTextColor = ContextCompat.getColor(context, R.color.mdtp_date_picker_text_selected);
    weekDayColor = ContextCompat.getColor(context, R.color.mdtp_date_picker_week_day);
    textPaint.setTextAlign(Align.CENTER);
    textPaint.setTextSize(res.getDimension(R.dimen.mdtp_day_number_size));
    circlePaint.setColor(ContextCompat.getColor(context, R.color.mdtp_accent_color));
    circlePaint.setStyle(Paint.Style.FILL);
  }

  public void setOnDayClickListener(OnDayClickListener onDayClickListener) {
    this.onDayClickListener = onDayClickListener;
  }

  /** month is 0-based; selectedDay -1 highlights no day; weekStart as Calendar.SUNDAY etc. */
  public void setMonthParams(int selectedDay, int year, int month, int weekStart) {
    this.selectedDay = selectedDay;
    this.year = year;
    this.month = month;
    this.weekStart = weekStart;
    daysInMonth = converter.daysInMonth(year, month + 1);
    firstWeekday = converter.getDayOfWeek(year, month + 1, 1);
  }

  /** Grid cell of day 1: its column counted from weekStart. */
  private int firstCell() {
    return (firstWeekday - weekStart + 7) % 7;
  }

  @Override
  protected void onDraw(Canvas canvas) {
    final float cellWidth = getWidth() / 7f;
    final float cellHeight = getHeight() / (float) ROWS;
    // Moves a baseline from a cell's centre so the text is centred vertically.
    final float centring = -(textPaint.ascent() + textPaint.descent()) / 2;
    textPaint.setColor(weekDayColor);
    for (int column = 0; column < 7; column++) {
      canvas.drawText(
          weekDayNames[(weekStart - 1 + column) % 7],
          (column + 0.5f) * cellWidth,
          cellHeight / 2 + centring,
          textPaint);
    }
    for (int day = 1; day <= daysInMonth; day++) {
      final int cell = firstCell() + day - 1;
      final float x = (cell % 7 + 0.5f) * cellWidth;
      final float y = (cell / 7 + 1.5f) * cellHeight;
      if (day == selectedDay) {
        canvas.drawCircle(x, y, Math.min(cellWidth, cellHeight) * 0.45f, circlePaint);
        textPaint.setColor(selectedTextColor);
      } else if (calendarConfig.isOutOfRange(year, month, day)) {
        textPaint.setColor(disabledTextColor);
      } else {
        textPaint.setColor(textColor);
      }
      canvas.drawText(String.valueOf(day), x, y + centring, textPaint);
    }
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN:
        return true;
      case MotionEvent.ACTION_UP:
        final int day = dayAt(event.getX(), event.getY());
        if (day > 0 && !calendarConfig.isOutOfRange(year, month, day) && onDayClickListener != null) {
          final MonthPagerAdapter.SelectedDate date = new MonthPagerAdapter.SelectedDate(year, month, day);
          onDayClickListener.onDayClick(date);
        }
        performClick();
        return true;
      default:
        return super.onTouchEvent(event);
    }
  }

  /** The day drawn at (x, y), or -1 for the weekday row and empty cells. */
  private int dayAt(float x, float y) {
    final int row = (int) (y * ROWS / getHeight());
    final int column = (int) (x * 7 / getWidth());
    if (row < 1 || row >= ROWS || column < 0 || column >= 7) {
      return -1;
    }
    final int day = (row - 1) * 7 + column - firstCell() + 1;
    return day >= 1 && day <= daysInMonth ? day : -1;
  }
}
