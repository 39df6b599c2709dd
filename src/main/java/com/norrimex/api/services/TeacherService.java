package com.norrimex.api.services;

import com.norrimex.api.responses.GenericResponse;
import com.norrimex.api.responses.Teacher;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface TeacherService {
    /**
     * Returns code and message of grading one student's submission (status 0-2, optional file).
     */
    @Multipart
    @POST(value = "/api/assignment-student/{id}")
    Call<GenericResponse> assignmentUpdate(@Path("id") long id, @Part("assignment_id") RequestBody assignmentId, @Part("student_id") RequestBody studentId, @Part("description") RequestBody description, @Part("status") RequestBody status, @Part("_method") RequestBody method, @Part MultipartBody.Part attachment);

    /**
     * Returns the students of one assignment with their submissions.
     */
    @GET(value = "/api/teacher/assignment/{id}/students")
    Call<Teacher.AssignmentDetailResponse> assignmentDetail(@Path("id") long id);

    /**
     * Returns a section's assignments of one B.S. "yyyy-MM-dd" date, grouped by subject.
     */
    @GET(value = "/api/teacher/assignment")
    Call<Teacher.AssignmentResponse> assignments(@Query("sectionId") long sectionId, @Query("date") String date);

    /**
     * Returns the signed-in teacher's periods on one weekday ("sunday".."saturday").
     */
    @GET(value = "/api/teacher/routine")
    Call<Teacher.RoutineResponse> routines(@Query("day") String day);
}
