package com.norrimex.calendar;

import android.view.View;

/**
 * A tap on a grid cell: only a cell that holds an event reaches the listener, with its date.
 */
final class DayClickListener implements View.OnClickListener {
    private final CalendarGridAdapter adapter;
    private final int position;

    DayClickListener(CalendarGridAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        String eventDate = adapter.eventDates.get(position);
        if (eventDate != null) {
            adapter.listener.onDateSelected(eventDate);
        }
    }
}
