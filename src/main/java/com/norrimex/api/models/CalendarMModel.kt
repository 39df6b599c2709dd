package com.norrimex.api.models

/**
 * The calendar's records, as nested types: one day of a B.S. month and one school event.
 */
object CalendarMModel {
    /**
     * One day of a B.S. month with its A.D. date. Month ids are 1-based; baar is the weekday,
     * 1 = Sunday .. 7 = Saturday; is_holiday is 1 for a holiday.
     */
    data class CalendarModel(
        val id: Long,
        val gate_nep: String,
        val gate_eng: String,
        val mahina_nep_id: String,
        val mahina_eng_id: String,
        val saal_nep: String,
        val saal_eng: String,
        val tithi: String,
        val baar: Int,
        val is_holiday: Int,
        val event_title: String?
    )

    /**
     * A school event on a B.S. date ("yyyy-MM-dd").
     */
    data class EventSchool(
        val event_date: String?,
        val is_holiday: Int,
        val event_title: String?
    )
}
