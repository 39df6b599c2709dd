/*
 * Declares the Retrofit GET for a section's subjects, sending the type and section id as query
 * parameters.
 */
package com.norrimex.api.services;

import com.norrimex.api.responses.SubjectResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface SubjectService {
    /**
     * Returns a section's subjects.
     */
    @GET(value = "/api/subject")
    Call<SubjectResponse> subjectsBySection(@Query("type") String type, @Query("sectionId") long sectionId);
}
