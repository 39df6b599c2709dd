package com.norrimex.listeners

/**
 * A tap on a calendar day that has an event; eventDate is that event's B.S. date.
 */
interface CalendarClickListener {
    fun onDateSelected(eventDate: String)
}
