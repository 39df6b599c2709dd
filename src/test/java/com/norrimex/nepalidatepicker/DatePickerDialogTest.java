/*
 * Checks the Nepali date picker's day taps by showing it in a bare FragmentActivity, sending touch
 * events at the computed centre of a day cell, pressing OK and reading what the listener wrote
 * into picked. The listener writes the view's tag, the year, the 0-based month and the day, so
 * Baisakh appears as month 0 and the "from" prefix is the tag the dialog is shown under.
 */
package com.norrimex.nepalidatepicker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.norrimex.nepalidatepicker.DatePicker.DatePickerDialog;
import com.norrimex.nepalidatepicker.DatePicker.DayView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DatePickerDialogTest {

  /**
   * Stays "nothing" unless the date listener runs.
   */
  private String picked = "nothing";

  /** Shows the picker on 10 Baisakh 2081 (a Monday; 1 Baisakh is a Saturday), as callers do. */
  private DatePickerDialog showPicker(NepaliDate minDate) {
    final FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    final DatePickerDialog dialog =
        DatePickerDialog.newInstance(
            (view, year, month, day) -> picked = view.getTag() + " " + year + "/" + month + "/" + day,
            new NepaliDate(2081, 0, 10));
    dialog.setVersion(DatePickerDialog.Version.VERSION_1);
    dialog.setStyle(DialogFragment.STYLE_NO_FRAME, com.norrimex.northpointschooledu.R.style.DatePickerTheme);
    if (minDate != null) {
      dialog.setMinDate(minDate);
    }
    dialog.show(activity.getSupportFragmentManager(), "from");
    // Idling creates and lays out the dialog's views, so the pager page has a size before any tap.
    shadowOf(Looper.getMainLooper()).idle();
    return dialog;
  }

  /** Taps day of Baisakh 2081 on the page shown: Sunday-first columns, a weekday row on top. */
  private static void tapDay(DatePickerDialog dialog, int day) {
    final RecyclerView pager = dialog.requireView().findViewById(R.id.mdtp_month_pager);
    final DayView page = (DayView) pager.getChildAt(0);
    // Cell index from the top-left of the grid, with 1 Baisakh in column 6 (Saturday): day 20
    // gives 6 + 19 = 25, which is column 4, row 3.
    final int cell = 6 + day - 1;
    // The column's centre as a seventh of the page width: for cell 25, x = 4.5 / 7 of the width.
    final float x = (cell % 7 + 0.5f) * page.getWidth() / 7;
    // One extra row is skipped for the weekday header and half a row reaches the centre: for cell
    // 25, y = (3 + 1.5) / 7 of the height.
    final float y = (cell / 7 + 1.5f) * page.getHeight() / 7;
    final long now = SystemClock.uptimeMillis();
    // A down and an up at the same point and time make a single tap.
    page.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
    page.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
  }

  private static void pressOk(DatePickerDialog dialog) {
    dialog.requireView().findViewById(R.id.mdtp_ok).performClick();
    shadowOf(Looper.getMainLooper()).idle();
  }

  @Test
  public void okReturnsTheTappedDay() {
    final DatePickerDialog dialog = showPicker(null);
    tapDay(dialog, 20);
    pressOk(dialog);
    assertEquals("from 2081/0/20", picked);
  }

  @Test
  public void aDayBeforeTheMinDateCannotBePicked() {
    final DatePickerDialog dialog = showPicker(new NepaliDate(2081, 0, 5));
    // Day 3 lies before the minimum date of the 5th, so the tap must be ignored and OK returns the
    // initial 10th.
    tapDay(dialog, 3);
    pressOk(dialog);
    assertEquals("from 2081/0/10", picked);
  }
}
