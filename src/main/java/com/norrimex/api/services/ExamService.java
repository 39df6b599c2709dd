/*
 * Declares the Retrofit calls for exams: the exam list, grades, marksheets and their lists,
 * performance analysis, result reports and routines. It also declares the form posts that save
 * marks, performance data and remarks. Fixed paging and sort values sit in each path, and method
 * arguments are added as query or form fields. GradeHelper wraps the grades call with slim set to
 * true.
 */
package com.norrimex.api.services;

import com.norrimex.api.models.ExamModel;
import com.norrimex.api.responses.Exam;
import com.norrimex.api.responses.GradeResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface ExamService {
    @GET(value = "/api/exam")
    Call<Exam.ExamResponse> exams();

    /**
     * slim becomes "true" or "false" in the query. The path fixes 25 rows sorted by rank, highest
     * first.
     */
    @GET(value = "/api/exam-grade?rowsPerPage=25&sortBy=rank&descending=true")
    Call<GradeResponse> grades(@Header(value = "Role") String role, @Query("slim") boolean slim, @Query("examId") long examId);

    @GET(value = "/api/marksheet?rowsPerPage=100&sortBy=id&totalItems=0")
    Call<Exam.MarksheetResponse> marksheet(@Query("examId") long examId, @Query("gradeId") long gradeId, @Query("sectionId") long sectionId, @Query("subjectId") long subjectId);

    /**
     * slim is sent as text ("true"), as for the exam grades. Retrofit skips null values, so a null
     * section or grade leaves it out of the query.
     */
    @GET(value = "/api/marksheet-lists?rowsPerPage=100&sortBy=roll&descending=false")
    Call<Exam.MarksheetListResponse> marksheetList(@Header(value = "role") String role, @Query("examId") long examId, @Query("sectionId") Long sectionId, @Query("slim") String slim, @Query("gradeId") Long gradeId);

    /**
     * The nullable Long ids are left out of the query when null; examId is a primitive and is
     * always sent.
     */
    @GET(value = "/api/exam/performance/student")
    Call<Exam.PAResponse> performanceAnalysis(@Header(value = "role") String role, @Query("examId") long examId, @Query("sectionId") Long sectionId, @Query("gradeId") Long gradeId);

    @GET(value = "/api/report/exam/marksheet")
    Call<Exam.ResultResponse> results(@Query("enrollId") long enrollId, @Query("examId") long examId, @Query("gradeId") long gradeId);

    @GET(value = "/api/exam-routine?rowsPerPage=20&descending=false&page=1&&totalItems=0&sortBy=exam_date")
    Call<Exam.ExamRoutineResponse> routines(@Query("batchId") long batchId, @Query("gradeId") long gradeId, @Query("examId") long examId, @Query("enrollId") long enrollId);

    /**
     * Sent as a form-encoded body. students is a string the caller has already built, and
     * is_verify is sent as the given int.
     */
    @FormUrlEncoded
    @POST(value = "/api/marksheet")
    Call<Exam.MarksheetResponse> updateMarksheet(@Field("exam_id") long examId, @Field("grade_id") long gradeId, @Field("section_id") long sectionId, @Field("subject_id") long subjectId, @Field("students") String students, @Field("is_verify") int verify);

    /**
     * grade_id is a Long, and Retrofit omits a null field value from the form, so a null grade
     * sends no grade_id.
     */
    @FormUrlEncoded
    @POST(value = "/api/exam/performance/student")
    Call<Exam.PASaveResponse> updatePa(@Header(value = "role") String role, @Field("exam_id") long examId, @Field("grade_id") Long gradeId, @Field("students") String students);

    /**
     * Parses the response body as ExamModel.Gpa rather than as one of the Exam response types.
     */
    @FormUrlEncoded
    @POST(value = "/api/exam/student-remark")
    Call<ExamModel.Gpa> updateRemark(@Header(value = "role") String role, @Field("exam_id") long examId, @Field("enroll_id") long enrollId, @Field("section_id") Long sectionId, @Field("grade_id") Long gradeId, @Field("remarks") String remarks);

    public static final class GradeHelper {
        /**
         * Always asks for the slim form. The Call is returned without its type argument, so the
         * caller must restate the body type.
         */
        public static Call fetchGrades(ExamService service, String role, long examId) {
            return service.grades(role, true, examId);
        }
    }

}
