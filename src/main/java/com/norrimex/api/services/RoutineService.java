/*
 * Declares the Retrofit request for a section's periods on one weekday, sending the role as a
 * header and the rest as queries.
 */
package com.norrimex.api.services;

import com.norrimex.api.responses.RoutineResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;

public interface RoutineService {
    /**
     * Returns a section's periods on one weekday ("sunday".."saturday").
     */
    @GET(value = "/api/routine")
    Call<RoutineResponse> routines(@Header(value = "Role") String role, @Query("sectionId") long sectionId, @Query("day") String day);
}
