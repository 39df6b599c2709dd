/*
 * Backs the admin reports screens by sending report requests through an AdminService built in the
 * constructor and publishing each result into a MutableLiveData field that the UI observes. Each
 * load method enqueues one asynchronous call, and the callback writes that call's field when the
 * response arrives. Some loaders also return their field so the caller can observe it straight
 * away. There are two styles of callback: the log-only loaders keep the old value on any failure,
 * while the report loaders always publish either a body, a parsed error body or a wrapper holding
 * the error message. Fields keep their values across calls, so whichever response arrives last is
 * the one observers see.
 */
package com.norrimex.screens.dashboardScreens.adminDashboardScreen.reports;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.norrimex.api.ApiClient;
import com.norrimex.api.models.BatchModel;
import com.norrimex.api.models.GradeModel;
import com.norrimex.api.responses.AdminResponse;
import com.norrimex.api.services.AdminService;
import com.norrimex.nepalidatepicker.NepaliDate;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.Locale;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class AdminReportsViewModel extends ViewModel {

    /**
     * Built once in the constructor from the token and batch id. Every loader in this class sends
     * its request through it.
     */
    public AdminService adminService;

    public NepaliDate datePicker;
    /**
     * Starts as an empty list in the constructor, and only setGrades replaces it.
     */
    public ArrayList<GradeModel> grades;

    /**
     * Returns absentList at once, before the response arrives, so the data reaches the caller
     * later through the LiveData. On a transport failure or a non-2xx response only a line is
     * logged, and the previous value stays in place.
     */
    public final MutableLiveData<AdminResponse.AbsentResponse> loadAbsentList(
            String attendanceDate,
            long sectionId,
            String gradeId) {
        adminService.getAbsentStudents(attendanceDate, sectionId, gradeId).enqueue((Callback<AdminResponse.AbsentResponse>) new Callback<AdminResponse.AbsentResponse>() {
            @Override
            public void onFailure(Call<AdminResponse.AbsentResponse> call, Throwable t) {
                String s = "Failed to load absent list";
                System.out.println((Object) s);
            }

            @Override
            public void onResponse(Call<AdminResponse.AbsentResponse> call, Response<AdminResponse.AbsentResponse> response) {

                // Retrofit treats codes 200 to 299 as successful.
                if (response.isSuccessful()) {

                    // LiveData.setValue must run on the main thread, so this relies on Retrofit
                    // delivering the callback there.
                    absentList.setValue(response.body());

                } else {

                    String s = "Failure";
                    System.out.println((Object) s);

                }

            }
        });
        // Every call returns this same instance, so repeated loads all feed one stream.
        return absentList;
    }

    /**
     * Returns nothing, so callers must observe actionList to get the result. Failures are only
     * logged.
     */
    public final void loadActionList(String fromDate, String toDate) {
        adminService.actionList(fromDate, toDate).enqueue(new Callback<AdminResponse.ActionList>() {
            @Override
            public void onFailure(Call<AdminResponse.ActionList> call, Throwable t) {
                String s = "Response Failure";
                System.out.println((Object) s);
            }

            @Override
            public void onResponse(Call<AdminResponse.ActionList> call, Response<AdminResponse.ActionList> response) {

                if (response.isSuccessful()) {

                    actionList.setValue(response.body());


                } else {

                    String s = "Error";
                    System.out.println((Object) s);

                }
            }
        });
    }

    /**
     * gradeId is a boxed Long, so null is passed to the service unchanged.
     */
    public final void loadIndividualAssignmentReport(
            String fromDate,
            String toDate,
            Long gradeId
    ) {
        Call<AdminResponse.IndividualAssignmentReportResponse> call = adminService.individualAssignmentReport(fromDate, toDate, gradeId);
        call.enqueue((Callback<AdminResponse.IndividualAssignmentReportResponse>) new Callback<AdminResponse.IndividualAssignmentReportResponse>() {
            @Override
            public void onFailure(Call<AdminResponse.IndividualAssignmentReportResponse> call, Throwable t) {
                // A transport failure still publishes an object: a wrapper with null data, the
                // throwable's message, and the fixed third argument 200.
                individualAssignmentReport.setValue(new AdminResponse.IndividualAssignmentReportResponse(null, t.getLocalizedMessage(), 200));
            }

            @Override
            public void onResponse(Call<AdminResponse.IndividualAssignmentReportResponse> call, Response<AdminResponse.IndividualAssignmentReportResponse> response) {
                if (response.isSuccessful()) {
                    individualAssignmentReport.setValue(response.body());
                } else {
                    try {
                        // A non-2xx body is parsed as the same response type, so a server error
                        // that has the normal shape reaches observers with its message. With no
                        // error body, Gson receives a null string and returns null, so observers
                        // get null. string() reads and closes the body, which means it can be read
                        // only once.
                        individualAssignmentReport.setValue(new GsonBuilder().create().fromJson(response.errorBody() == null ? null : response.errorBody().string(), AdminResponse.IndividualAssignmentReportResponse.class));
                    } catch (Exception e) {
                        Exception ex = e;
                        individualAssignmentReport.setValue(new AdminResponse.IndividualAssignmentReportResponse(null, ex.getLocalizedMessage(), 200));
                    }
                }
            }
        });
    }

    public final void loadActivityReport(
            String fromDate,
            String toDate,
            String action,
            String user
    ) {
        String lowerCase;
        Locale locale = Locale.getDefault();
        // The user filter is lowercased with the default locale before it is sent, so "Admin" goes
        // out as "admin". A null user throws here, before any request is made.
        lowerCase = user.toLowerCase(locale);
        Call<AdminResponse.ActivityModel> call = adminService.activityReport(fromDate, toDate, action, lowerCase);

        call.enqueue(new Callback<AdminResponse.ActivityModel>() {
            @Override
            public void onFailure(Call<AdminResponse.ActivityModel> call, Throwable t) {
                String s = "Response Failure";
                System.out.println((Object) s);
                // Both logs the failure and publishes a wrapper, so observers are not left
                // waiting.
                activityReport.setValue(new AdminResponse.ActivityModel(null, t.getLocalizedMessage(), 200));
            }

            @Override
            public void onResponse(Call<AdminResponse.ActivityModel> call, Response<AdminResponse.ActivityModel> response) {
                if (response.isSuccessful()) {

                    activityReport.setValue(response.body());

                } else {
                    try{
                        // Handled like the individual assignment report: the parsed error body,
                        // null, or a message wrapper if reading or parsing fails.
                        activityReport.setValue(new GsonBuilder().create().fromJson(response.errorBody() == null ? null : response.errorBody().string(), AdminResponse.ActivityModel.class));
                    } catch (Exception e) {
                        Exception ex = e;
                        activityReport.setValue(new AdminResponse.ActivityModel(null, ex.getLocalizedMessage(), 200));
                    }
                }
            }
        });
    }

    /**
     * Stores the caller's list itself rather than a copy, so later changes the caller makes show
     * up here.
     */
    public final void setGrades(ArrayList<GradeModel> grades) {

        this.grades = grades;
    }

    /**
     * Every finished call writes assignmentReport: with the body, with the parsed error body, or
     * with a message wrapper.
     */
    public final void loadAssignmentReport(String fromDate, String toDate) {

        adminService.assignmentReport(fromDate, toDate).enqueue((Callback<AdminResponse.AssignmentReportResponse>) new Callback<AdminResponse.AssignmentReportResponse>() {
            @Override
            public void onFailure(Call<AdminResponse.AssignmentReportResponse> call, Throwable t) {
                assignmentReport.setValue(new AdminResponse.AssignmentReportResponse(null, t.getLocalizedMessage(), 200));
            }

            @Override
            public void onResponse(Call<AdminResponse.AssignmentReportResponse> call, Response<AdminResponse.AssignmentReportResponse> response) {
                if (response.isSuccessful()) {
                    assignmentReport.setValue(response.body());
                } else {
                    try {
                        assignmentReport.setValue(new GsonBuilder().create().fromJson(response.errorBody() == null ? null : response.errorBody().string(), AdminResponse.AssignmentReportResponse.class));
                    } catch (Exception e) {
                        Exception ex = e;
                        assignmentReport.setValue(new AdminResponse.AssignmentReportResponse(null, ex.getLocalizedMessage(), 200));
                    }
                }
            }
        });
    }

    /**
     * Same three-way outcome as loadIndividualAssignmentReport, written to
     * individualAttendanceReport. A null gradeId is passed through.
     */
    public final void loadIndividualAttendanceReport(
            String fromDate,
            String toDate,
            Long gradeId
    ) {
        Call<AdminResponse.IndividualAttendanceReportResponse> call = adminService.individualAttendanceReport(fromDate, toDate, gradeId);
        call.enqueue((Callback<AdminResponse.IndividualAttendanceReportResponse>) new Callback<AdminResponse.IndividualAttendanceReportResponse>() {
            @Override
            public void onFailure(Call<AdminResponse.IndividualAttendanceReportResponse> call, Throwable t) {
                individualAttendanceReport.setValue(new AdminResponse.IndividualAttendanceReportResponse(null, t.getLocalizedMessage(), 200));
            }

            @Override
            public void onResponse(Call<AdminResponse.IndividualAttendanceReportResponse> call, Response<AdminResponse.IndividualAttendanceReportResponse> response) {
                if (response.isSuccessful()) {
                    individualAttendanceReport.setValue(response.body());
                } else {
                    try {
                        individualAttendanceReport.setValue(new GsonBuilder().create().fromJson(response.errorBody() == null ? null : response.errorBody().string(), AdminResponse.IndividualAttendanceReportResponse.class));
                    } catch (Exception e) {
                        Exception ex = e;
                        individualAttendanceReport.setValue(new AdminResponse.IndividualAttendanceReportResponse(null, ex.getLocalizedMessage(), 200));
                    }
                }
            }
        });
    }

    /**
     * Always publishes to attendanceReport once the call finishes, using the same body, error-body
     * or wrapper fallback as the other report loaders.
     */
    public final void loadAttendanceReport(
            String fromDate,
            String toDate
    ) {
        Call<AdminResponse.AttendanceReportResponse> call = adminService.attendanceReport(fromDate, toDate);
        call.enqueue((Callback<AdminResponse.AttendanceReportResponse>) new Callback<AdminResponse.AttendanceReportResponse>() {
            @Override
            public void onFailure(Call<AdminResponse.AttendanceReportResponse> call, Throwable t) {
                attendanceReport.setValue(new AdminResponse.AttendanceReportResponse(null, t.getLocalizedMessage(), 200));
            }

            @Override
            public void onResponse(Call<AdminResponse.AttendanceReportResponse> call, Response<AdminResponse.AttendanceReportResponse> response) {
                if (response.isSuccessful()) {
                    attendanceReport.setValue(response.body());
                } else {
                    try {
                        attendanceReport.setValue(new GsonBuilder().create().fromJson(response.errorBody() == null ? null : response.errorBody().string(), AdminResponse.AttendanceReportResponse.class));
                    } catch (Exception e) {
                        Exception ex = e;
                        attendanceReport.setValue(new AdminResponse.AttendanceReportResponse(null, ex.getLocalizedMessage(), 200));
                    }
                }
            }
        });
    }

    /**
     * Returns attendancePending before the response arrives. Failures and non-2xx responses only
     * log, so the previous value stays.
     */
    public final MutableLiveData<AdminResponse.AttendancePending> loadAttendancePending(
            String attendanceDate) {
        adminService.getAttendanceNotDone(attendanceDate).enqueue((Callback<AdminResponse.AttendancePending>) new Callback<AdminResponse.AttendancePending>() {
            @Override
            public void onFailure(Call<AdminResponse.AttendancePending> call, Throwable t) {
                String s = "Failure";
                System.out.println((Object) s);
            }

            @Override
            public void onResponse(Call<AdminResponse.AttendancePending> call, Response<AdminResponse.AttendancePending> response) {
                if (response.isSuccessful()) {
                    attendancePending.setValue(response.body());
                } else {
                    String s = "Failure";
                    System.out.println((Object) s);
                }
            }
        });
        return attendancePending;
    }

    /**
     * Written only by loadAbsentList.
     */
    public final MutableLiveData<AdminResponse.AbsentResponse> absentList;

    /**
     * Never assigned a value in this class. CollectionReportCallback writes it through a reference
     * to this view model.
     */
    public final MutableLiveData<AdminResponse.CollectionReport> collectionReport;

    /**
     * Returns notCheckedAssignments at once. Only a successful body updates it, and any other
     * outcome is only printed.
     */
    public final MutableLiveData<AdminResponse.AssignmentNotCheckedTeacher> loadNotCheckedAssignments(String teacherId) {
        Call<AdminResponse.AssignmentNotCheckedTeacher> fetchAssignmentNotChecked = adminService.fetchAssignmentNotCheckedTeacher(teacherId);
        fetchAssignmentNotChecked.enqueue(new Callback<AdminResponse.AssignmentNotCheckedTeacher>() {
            @Override
            public void onFailure(Call<AdminResponse.AssignmentNotCheckedTeacher> call, Throwable t) {
                String s = "Failed to load data. . .";
                System.out.println((Object) s);
            }

            @Override
            public void onResponse(Call<AdminResponse.AssignmentNotCheckedTeacher> call, Response<AdminResponse.AssignmentNotCheckedTeacher> response) {
                if (response.isSuccessful()) {
                    notCheckedAssignments.setValue(response.body());
                } else {
                    ResponseBody errorBody = response.errorBody();
                    System.out.println(errorBody);
                }
            }

        });
        return notCheckedAssignments;
    }

    public final MutableLiveData<AdminResponse.AssignmentNotCheckedTeacher> notCheckedAssignments;

    /**
     * Returns monthlyBills at once. Only a successful response updates it.
     */
    public final MutableLiveData<AdminResponse.MonthlyBillCollection> loadMonthlyBills(
            String gradeId) {
        Call<AdminResponse.MonthlyBillCollection> call = adminService.getMonthlyBilling(gradeId);
        call.enqueue(new Callback<AdminResponse.MonthlyBillCollection>() {
            @Override
            public void onFailure(Call<AdminResponse.MonthlyBillCollection> call, Throwable t) {
                String s = "Exceptionnnnnnn  " + t.getLocalizedMessage();
                System.out.println((Object) s);
            }

            @Override
            public void onResponse(Call<AdminResponse.MonthlyBillCollection> call, Response<AdminResponse.MonthlyBillCollection> response) {
                if (response.isSuccessful()) {
                    monthlyBills.setValue(response.body());
                } else {
                    String s1 = "Error" + response.errorBody();
                    System.out.println((Object) s1);
                }
                // Runs after either branch, so every response received is logged.
                String s2 = "responseee" + response;
                System.out.println((Object) s2);
            }
        });
        return monthlyBills;
    }

    public final MutableLiveData<AdminResponse.MonthlyBillCollection> monthlyBills;

    /**
     * Never assigned a value in this class. EodCollectionCallback writes it.
     */
    public final MutableLiveData<AdminResponse.EodCollection> eodCollection;

    public final MutableLiveData<AdminResponse.SodEod> sodEod;

    /**
     * A non-2xx response is dropped without logging, and a transport failure is only logged, so in
     * both cases sodEod keeps its previous value.
     */
    public final MutableLiveData<AdminResponse.SodEod> loadSodEod(String month) {
        adminService.sodEodReport(month).enqueue((Callback<AdminResponse.SodEod>) new Callback<AdminResponse.SodEod>() {
            @Override
            public void onFailure(Call<AdminResponse.SodEod> call, Throwable t) {
                String s = "Failed to fetch sod...";
                System.out.println((Object) s);
            }

            @Override
            public void onResponse(Call<AdminResponse.SodEod> call, Response<AdminResponse.SodEod> response) {
                if (response.isSuccessful()) {
                    sodEod.setValue(response.body());
                }
            }
        });
        return sodEod;
    }

    /**
     * The report fields that follow are each written by one loader, and they always receive a
     * value once their call ends.
     */
    public final MutableLiveData<AdminResponse.AssignmentReportResponse> assignmentReport;

    public final MutableLiveData<AdminResponse.ActivityModel> activityReport;

    public final MutableLiveData<AdminResponse.ActionList> actionList;

    public final MutableLiveData<AdminResponse.AttendanceReportResponse> attendanceReport;

    public final MutableLiveData<AdminResponse.AttendancePending> attendancePending;

    public final MutableLiveData<AdminResponse.IndividualAssignmentReportResponse> individualAssignmentReport;

    public final MutableLiveData<AdminResponse.IndividualAttendanceReportResponse> individualAttendanceReport;

    /**
     * Read only in the constructor, where they are used to build adminService.
     */
    private String token;
    private BatchModel batch;

    public AdminReportsViewModel(String token, BatchModel batch) {
        this.token = token;
        this.batch = batch;
        grades = new ArrayList<GradeModel>();
        String currentToken = this.token;
        BatchModel currentBatch = this.batch;
        // A null batch passes a null id to the client rather than failing.
        adminService = (AdminService) ApiClient.createService$default(
                AdminService.class,
                currentToken,
                (currentBatch == null) ? null : currentBatch.getId(),
                8
        );
        // The fields are final, so every LiveData is created here and exists before any loader can
        // write to it.
        absentList = new MutableLiveData<AdminResponse.AbsentResponse>();
        notCheckedAssignments = new MutableLiveData<AdminResponse.AssignmentNotCheckedTeacher>();
        monthlyBills = new MutableLiveData<AdminResponse.MonthlyBillCollection>();
        collectionReport = new MutableLiveData<AdminResponse.CollectionReport>();
        eodCollection = new MutableLiveData<AdminResponse.EodCollection>();
        sodEod = new MutableLiveData<AdminResponse.SodEod>();
        assignmentReport = new MutableLiveData<AdminResponse.AssignmentReportResponse>();
        activityReport = new MutableLiveData<AdminResponse.ActivityModel>();
        actionList = new MutableLiveData<AdminResponse.ActionList>();
        attendanceReport = new MutableLiveData<AdminResponse.AttendanceReportResponse>();
        attendancePending = new MutableLiveData<AdminResponse.AttendancePending>();
        individualAssignmentReport = new MutableLiveData<AdminResponse.IndividualAssignmentReportResponse>();
        individualAttendanceReport = new MutableLiveData<AdminResponse.IndividualAttendanceReportResponse>();
    }
}
