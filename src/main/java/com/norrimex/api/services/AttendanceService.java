package com.norrimex.api.services;

import com.norrimex.api.responses.AllMonth;
import com.norrimex.api.responses.AttendanceResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Dates are B.S. "yyyy-MM-dd" strings.
 */
public interface AttendanceService {
    /**
     * Returns a section's students with their attendance of a date; update is true once it is taken.
     */
    @GET(value = "/api/attendance")
    Call<AttendanceResponse> attendances(@Header(value = "Role") String role, @Query("sectionId") long sectionId, @Query("date") String date, @Query("rowsPerPage") int rowsPerPage, @Query("sortBy") String sortBy);

    /**
     * Returns code 201 once a section's attendance of a date (students as a JSON array) is stored.
     */
    @FormUrlEncoded
    @POST(value = "/api/attendance")
    Call<AttendanceResponse> create(@Header(value = "Role") String role, @Field("section_id") long sectionId, @Field("attendance_date") String date, @Field("students") String students);

    /**
     * Returns the message of one stored attendance record's new status and remarks.
     */
    @FormUrlEncoded
    @POST(value = "/api/attendance/{id}")
    Call<AttendanceResponse> update(@Path("id") long id, @Field("status") String status, @Field("remarks") String remarks, @Field("attendance_date") String date);

    /**
     * Returns one enrolment's present, late, leave and absent counts per month.
     */
    @GET(value = "/api/attendance/months")
    Call<AllMonth> getAllAttendance(@Query("enrollId") long enrollId);
}
