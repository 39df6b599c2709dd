package com.norrimex.api.services;

import com.norrimex.api.responses.AdminResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Dates are B.S. "yyyy-MM-dd" strings.
 */
public interface AdminService {
    /**
     * Returns the students absent on a date; sectionId 0 and gradeId "all" mean the whole school.
     */
    @GET(value = "/api/report/absent")
    Call<AdminResponse.AbsentResponse> getAbsentStudents(@Query("date") String attendanceDate, @Query("sectionId") long sectionId, @Query("gradeId") String gradeId);

    /**
     * Returns the actions and users found in the activity log between two dates.
     */
    @GET(value = "/api/report/activity/actions")
    Call<AdminResponse.ActionList> actionList(@Query("fromDate") String fromDate, @Query("toDate") String toDate);

    /**
     * Returns the activity log between two dates for one action ("" = all) and user ("all").
     */
    @GET(value = "/api/report/activity")
    Call<AdminResponse.ActivityModel> activityReport(@Query("fromDate") String fromDate, @Query("toDate") String toDate, @Query("action") String action, @Query("user") String user);

    /**
     * Returns the activity count per weekday of the current week.
     */
    @GET(value = "/api/report/activity/weekly")
    Call<AdminResponse.WeeklyActivityReport> activityWeeklyReport();

    /**
     * Returns completed and remaining assignments per grade between two dates.
     */
    @GET(value = "/api/report/assignment")
    Call<AdminResponse.AssignmentReportResponse> assignmentReport(@Query("fromDate") String fromDate, @Query("toDate") String toDate);

    /**
     * Returns completed and remaining assignments per student of one grade between two dates.
     */
    @GET(value = "/api/report/assignment/detail")
    Call<AdminResponse.IndividualAssignmentReportResponse> individualAssignmentReport(@Query("fromDate") String fromDate, @Query("toDate") String toDate, @Query("gradeId") Long gradeId);

    /**
     * Returns present, absent, late and leave counts per grade between two dates.
     */
    @GET(value = "/api/report/attendance")
    Call<AdminResponse.AttendanceReportResponse> attendanceReport(@Query("fromDate") String fromDate, @Query("toDate") String toDate);

    /**
     * Returns present, absent, late and leave counts per student of one grade between two dates.
     */
    @GET(value = "/api/report/attendance/detail")
    Call<AdminResponse.IndividualAttendanceReportResponse> individualAttendanceReport(@Query("fromDate") String fromDate, @Query("toDate") String toDate, @Query("gradeId") Long gradeId);

    /**
     * Returns the sections with their class teacher whose attendance of a date is not yet taken.
     */
    @GET(value = "/api/report/attendance-pending")
    Call<AdminResponse.AttendancePending> getAttendanceNotDone(@Query("date") String attendanceDate);

    /**
     * Returns the assignments not yet checked by one teacher ("all" = every teacher).
     */
    @GET(value = "/api/report/assignment-not-checked")
    Call<AdminResponse.AssignmentNotCheckedTeacher> fetchAssignmentNotCheckedTeacher(@Query("teacherId") String teacherId);

    /**
     * Returns the bill collection per month of one grade ("all" = every grade).
     */
    @GET(value = "/api/report/monthly-bill")
    Call<AdminResponse.MonthlyBillCollection> getMonthlyBilling(@Query("gradeId") String gradeId);

    /**
     * Returns the collections per month with the advance and extra amounts per month.
     */
    @GET(value = "/api/report/collection")
    Call<AdminResponse.CollectionReport> getCollection();

    /**
     * Returns the start- and end-of-day records of one B.S. month ("01".."12").
     */
    @GET(value = "/api/sod-eod")
    Call<AdminResponse.SodEod> sodEodReport(@Query("month") String month);

    /**
     * Returns the collection by fee head and by payment mode (cash, cheque) of one day.
     */
    @GET(value = "/api/sod-eod/statement")
    Call<AdminResponse.EodCollection> eodCollection(@Query("date") String sodDate);
}
