package com.norrimex.api.services;

import com.norrimex.api.responses.CalendarResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface CalendarService {
    /**
     * The days of one B.S. month (saal = year, mahina = month "01".."12") of the school with this
     * domain, each with its A.D. date, weekday, tithi and event.
     */
    @GET(value = "/api/calendar")
    Call<CalendarResponse.Calendar> fetchCalendar(@Query("saal") String saal, @Query("mahina") String mahina, @Query("domain") String domain);

    /**
     * The school's events in that month.
     */
    @GET(value = "/api/calendar-event")
    Call<CalendarResponse.Events> fetchEvents(@Query("saal") String saal, @Query("mahina") String mahina, @Query("domain") String domain);
}
