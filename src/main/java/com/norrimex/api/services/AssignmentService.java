/*
 * Declares the Retrofit calls for assignments: listing them for a section, listing the student
 * submissions of one assignment, creating, updating and deleting an assignment, and uploading a
 * student's files. Each method only returns a Call, and nothing is sent until the caller executes
 * or enqueues it. The Call must come from a service built from a Retrofit instance, such as one
 * made by ApiClient.createService.
 */
package com.norrimex.api.services;

import com.norrimex.api.responses.AssignmentResponse;
import com.norrimex.api.responses.AssignmentStudentResponse;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface AssignmentService {
    /**
     * Paging and sort are fixed in the path: first page, up to 200 rows, sorted by id ascending.
     * Only assignmentId is added as a query value.
     */
    @GET(value = "/api/assignment-student?rowsPerPage=200&descending=false&page=1&sortBy=id")
    Call<AssignmentStudentResponse> assignmentStudents(@Header(value = "Role") String role, @Query("assignmentId") long assignmentId);

    /**
     * HTTP header names are case-insensitive, so "role" here and "Role" in other methods name the
     * same header. frmDate is sent as the caller's string, with no format applied.
     */
    @GET(value = "/api/assignment")
    Call<AssignmentResponse> assignments(@Header(value = "role") String role, @Query("sectionId") long sectionId, @Query("frmDate") String frmDate, @Query("subId") long subjectId);

    /**
     * Each named part is a RequestBody the caller builds. The files list is sent as extra parts
     * that carry their own names, and an empty list adds none.
     */
    @Multipart
    @POST(value = "/api/assignment")
    Call<AssignmentResponse> create(@Header(value = "role") String role,@Part("title") RequestBody title,@Part("description") RequestBody description,@Part("subject_id") RequestBody subject,@Part("teacher_id") RequestBody teacher,@Part("section_id") RequestBody section,@Part("assignment_date") RequestBody assignment_date,@Part("submission_date") RequestBody submission_date, @Part("status") RequestBody status, @Part List<MultipartBody.Part> files);

    /**
     * The id goes into the path, not the query.
     */
    @DELETE(value = "/api/assignment/{id}")
    Call<AssignmentResponse> destroy(@Path("id") long assignmentId);

    /**
     * Takes no role header, so only the headers from the client's interceptors are sent.
     */
    @Multipart
    @POST(value = "/api/assignment-student-upload")
    Call<AssignmentResponse> submitAssignment(@Part("assignment_id") RequestBody assignment_id, @Part("student_id") RequestBody enrolled_id, @Part List<MultipartBody.Part> files);

    /**
     * Sent as a multipart POST to the assignment's own path, with the same parts as create plus
     * _method, whose value the caller supplies.
     */
    @Multipart
    @POST(value = "/api/assignment/{id}")
    Call<AssignmentResponse> update(@Path("id") long assignmentId, @Part("title") RequestBody title, @Part("description") RequestBody description, @Part("subject_id") RequestBody subject, @Part("teacher_id") RequestBody teacher, @Part("section_id") RequestBody section,@Part("assignment_date") RequestBody assignment_date,@Part("submission_date") RequestBody submission_date, @Part("status") RequestBody status, @Part("_method") RequestBody _method, @Part List<MultipartBody.Part> files);
}
