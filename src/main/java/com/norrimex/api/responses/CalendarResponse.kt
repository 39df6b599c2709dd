package com.norrimex.api.responses

import com.norrimex.api.models.CalendarMModel

/**
 * The replies of CalendarService as nested types: a month's days and a month's events.
 */
object CalendarResponse {
    data class Calendar(val data: ArrayList<CalendarMModel.CalendarModel>?)

    data class Events(val data: ArrayList<CalendarMModel.EventSchool>?)
}
