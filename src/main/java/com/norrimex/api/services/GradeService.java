/*
 * Declares one Retrofit GET for a batch's grades and sections. role, batchId and rowsPerPage
 * always go into the query, while a null all is left out.
 */
package com.norrimex.api.services;

import com.norrimex.api.responses.GradeResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface GradeService {
    /**
     * Returns the batch's grades with their sections.
     */
    @GET(value = "/api/grade")
    Call<GradeResponse> grades(@Query("role") String role, @Query("batchId") long batchId, @Query("rowsPerPage") int rowsPerPage, @Query("all") Boolean all);
}
