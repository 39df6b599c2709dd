package com.norrimex.api.services;

import com.norrimex.api.responses.StudentResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface StudentService {
    /**
     * Returns the students of one grade and section.
     */
    @GET(value = "/api/student")
    Call<StudentResponse> students(@Query("gradeId") long classId, @Query("sectionId") long sectionId);
}
