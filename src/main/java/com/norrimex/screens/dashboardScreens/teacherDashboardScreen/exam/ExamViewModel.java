/*
 * Holds exam data in observable holders and fills them from an exam web service, built once on the
 * first getApi call from the token, batch and role held at that time. The load methods enqueue a
 * request and post the result to their own holder. On success that is the body. On an error status
 * it is the error body, parsed by Gson into the same type. If that body can't be read, or the
 * request fails, they post a response built here with a message. The marksheet, marksheetList and
 * paResult holders are written by the separate callback classes that take this view model.
 */
package com.norrimex.screens.dashboardScreens.teacherDashboardScreen.exam;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.MutableLiveData;

import com.norrimex.api.ApiClient;
import com.norrimex.api.models.BatchModel;
import com.norrimex.api.models.RoleModel;
import com.norrimex.api.responses.Exam;
import com.norrimex.api.responses.GradeResponse;
import com.norrimex.api.services.ExamService;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class ExamViewModel extends ViewModel {
    /**
     * Read only when the lazy service is first built; its name becomes the service's role
     * argument, or null when the role is null.
     */
    final RoleModel role;
    /**
     * Read by the lazy service block and again by loadRoutines on each call; a null batch makes
     * loadRoutines throw.
     */
    private BatchModel batch;
    /**
     * Changing token after the first getApi call has no effect on requests, because the cached
     * service was built from the value read then.
     */
    String token;

    public final MutableLiveData<Exam.ExamResponse> examList;
    public final MutableLiveData<GradeResponse> grades;
    public final MutableLiveData<Exam.ExamRoutineResponse> routines;

    public final MutableLiveData<Exam.MarksheetResponse> marksheet;
    public final MutableLiveData<Exam.MarksheetListResponse> marksheetList;
    public final MutableLiveData<Exam.PAResponse> paResult;
    public final MutableLiveData<Exam.ResultResponse> results;

    /**
     * Kotlin Lazy, so the service creation block runs at most once, on the first getValue.
     */
    private final Lazy api;

    public final ExamService getApi() {
        return (ExamService) api.getValue();
    }

    public ExamViewModel(RoleModel role, String token, BatchModel batch) {
        this.role = role;
        this.token = token;
        this.batch = batch;

        this.examList = new MutableLiveData<>();
        this.grades = new MutableLiveData<>();
        this.routines = new MutableLiveData<>();
        this.marksheet = new MutableLiveData<>();
        this.marksheetList = new MutableLiveData<>();
        this.paResult = new MutableLiveData<>();
        this.results = new MutableLiveData<>();

        // The service is created on first use from the token, batch id and role name.
        api = LazyKt.lazy(new Function0() {

            @Override
            public final Object invoke() {
                ApiClient apiClient = ApiClient.INSTANCE;
                String authToken = ExamViewModel.this.token;
                BatchModel batchModel = ExamViewModel.this.batch;
                // A null batch or role becomes a null id or name here rather than an exception.
                Long batchId = batchModel != null ? batchModel.getId() : null;
                RoleModel roleModel = ExamViewModel.this.role;
                String roleName = roleModel != null ? roleModel.getName() : null;
                return apiClient.createService(ExamService.class, authToken, batchId, roleName);
            }
        });
    }

    public final void loadExams() {
        getApi().exams()
                .enqueue(new Callback<Exam.ExamResponse>() {
                    @Override
                    public void onResponse(Call<Exam.ExamResponse> call, Response<Exam.ExamResponse> response) {
                        if (!response.isSuccessful()) {
                            try {
                                MutableLiveData liveData = ExamViewModel.this.examList;
                                Gson gson = new GsonBuilder().create();
                                ResponseBody errorBody = response.errorBody();
                                // With no error body the argument is null and Gson returns null,
                                // so examList is set to null; invalid JSON or a failed read throws
                                // into the catch.
                                liveData.setValue(gson.fromJson(errorBody != null ? errorBody.string() : null, Exam.ExamResponse.class));
                                return;
                            } catch (Exception e) {
                                // Fallback for an unreadable error body: the first three fields
                                // are null, the message is Server Error and the code is 200 as
                                // built here.
                                ExamViewModel.this.examList.setValue(new Exam.ExamResponse(null, null, null, "Server Error", 200));
                                return;
                            }
                        } else {
                            ExamViewModel.this.examList.setValue(response.body());
                        }
                    }

                    @Override
                    public void onFailure(Call<Exam.ExamResponse> call, Throwable t) {
                        ExamViewModel.this.examList.setValue(new Exam.ExamResponse(null, null, null, t.getLocalizedMessage(), 200));
                    }
                });
    }

    /**
     * Routines are requested for the batch chosen at construction together with the three ids
     * given, grade first, as the service takes them.
     */
    public final void loadRoutines(long gradeId, long examId, long enrollId) {
        // getApi runs before the batch check, so the service is built even when this call then
        // throws.
        ExamService service = this.getApi();
        BatchModel batchModel = this.batch;
        Long batchId = batchModel != null ? batchModel.getId() : null;
        // A null batch, or a batch whose id is null, throws a null-pointer exception on the
        // caller's thread before any request is sent, leaving routines unchanged.
        if (batchId == null) {
            Intrinsics.throwNpe();
        }

        service.routines(batchId, gradeId, examId, enrollId)
                .enqueue(new Callback<Exam.ExamRoutineResponse>() {
                    @Override
                    public void onResponse(Call<Exam.ExamRoutineResponse> call, Response<Exam.ExamRoutineResponse> response) {
                        if (response.isSuccessful()) {
                            ExamViewModel.this.routines.setValue(response.body());
                        } else {
                            try {
                                MutableLiveData liveData = ExamViewModel.this.routines;
                                Gson gson = new GsonBuilder().create();
                                ResponseBody errorBody = response.errorBody();
                                liveData.setValue(gson.fromJson(errorBody != null ? errorBody.string() : null, Exam.ExamRoutineResponse.class));
                            } catch (Exception e) {
                                // Unlike loadExams, this fallback keeps the real HTTP status, for
                                // example 500 when a 500 response has an unparsable body;
                                // transport failures below get code 422.
                                ExamViewModel.this.routines.setValue(new Exam.ExamRoutineResponse(null, null, null, "Server Error", response.code()));
                            }

                        }
                    }

                    @Override
                    public void onFailure(Call<Exam.ExamRoutineResponse> call, Throwable t) {
                        ExamViewModel.this.routines.setValue(new Exam.ExamRoutineResponse(null, null, null, t.getLocalizedMessage(), 422));
                    }
                });
    }

    /**
     * The role argument shadows the role field; the field only matters when the service is
     * constructed.
     */
    public final void loadGrade(long examId, String role) {
        ExamService service = this.getApi();

        // The service takes role before examId, the reverse of this method's parameter order.
        ExamService.GradeHelper.fetchGrades(service, role, examId).enqueue(new Callback<GradeResponse>() {
            @Override
            public void onResponse(Call<GradeResponse> call, Response<GradeResponse> response) {
                // Same error-body handling as loadExams: no body posts null, and invalid JSON
                // falls to the Server Error response with code 200.
                if (!response.isSuccessful()) {
                    try {
                        MutableLiveData liveData = grades;
                        Gson gson = new GsonBuilder().create();
                        ResponseBody errorBody = response.errorBody();
                        liveData.setValue(gson.fromJson(errorBody != null ? errorBody.string() : null, GradeResponse.class));
                        return;
                    } catch (Exception e) {
                        grades.setValue(new GradeResponse(null, null, null, "Server Error", 200));
                    }
                } else {

                    grades.setValue(response.body());
                }

            }

            @Override
            public void onFailure(Call<GradeResponse> call, Throwable t) {
                grades.setValue(new GradeResponse(null, null, null, t.getLocalizedMessage(), 200));
            }
        });
    }


    /**
     * The parameter order exam, enroll, grade differs from loadRoutines' grade, exam, enroll, so
     * callers must match each method.
     */
    public final void loadResults(long exam_id, long enroll_id, long grade_id) {
        // The service takes the enrolment first.
        getApi().results(enroll_id, exam_id, grade_id)
                .enqueue(new Callback<Exam.ResultResponse>() {
                    @Override
                    public void onResponse(Call<Exam.ResultResponse> call, Response<Exam.ResultResponse> response) {
                        if (response.isSuccessful()) {
                            ExamViewModel.this.results.setValue(response.body());
                        } else {
                            try {
                                MutableLiveData liveData = ExamViewModel.this.results;
                                Gson gson = new GsonBuilder().create();
                                ResponseBody errorBody = response.errorBody();
                                liveData.setValue(gson.fromJson(errorBody != null ? errorBody.string() : null, Exam.ResultResponse.class));
                            } catch (Exception e) {
                                // The fallback appends the HTTP reason phrase, so a 500 with
                                // message Internal Server Error posts Server Error Internal Server
                                // Error.
                                ExamViewModel.this.results.setValue(new Exam.ResultResponse(null, null, null, null, "Server Error " + response.message(), 200));
                            }

                        }
                    }

                    @Override
                    public void onFailure(Call<Exam.ResultResponse> call, Throwable t) {
                        ExamViewModel.this.results.setValue(new Exam.ResultResponse(null, null, null, null, t.getLocalizedMessage(), 200));
                    }
                });
    }


    /**
     * Each call creates a fresh holder, hands it to UpdateMarksheetCallback and returns it before
     * the response arrives. Concurrent updates therefore don't share a holder, and marksheet is
     * never touched.
     */
    public static LiveData updateMarksheet(ExamViewModel viewModel, long exam, long routineId, long section, long user, String students) {
        MutableLiveData liveData = new MutableLiveData<>();
        viewModel.getApi().updateMarksheet(exam, routineId, section, user, students, 0)
                .enqueue(new UpdateMarksheetCallback(liveData));
        return liveData;
    }

}
