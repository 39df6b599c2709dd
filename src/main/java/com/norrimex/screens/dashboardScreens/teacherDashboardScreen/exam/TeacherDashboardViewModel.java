/*
 * Holds a teacher screen's state and fetches its routines, assignments and assignment detail, and
 * posts assignment updates, through a TeacherService that is built lazily. Each call is enqueued,
 * and its callback writes the outcome into the MutableLiveData that matches the request. A success
 * posts the body. A non-success status parses the error body with Gson into the same response
 * type. A network failure posts a locally built response instead. Callers observe the public
 * LiveData fields rather than return values; updateAssignment is the one exception, and it returns
 * its shared field.
 */
package com.norrimex.screens.dashboardScreens.teacherDashboardScreen.exam;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.norrimex.api.ApiClient;
import com.norrimex.api.models.BatchModel;
import com.norrimex.api.models.GradeModel;
import com.norrimex.api.models.RoleModel;
import com.norrimex.api.responses.Exam;
import com.norrimex.api.responses.GenericResponse;
import com.norrimex.api.responses.Teacher;
import com.norrimex.api.services.TeacherService;
import com.norrimex.nepalidatepicker.NepaliDate;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class TeacherDashboardViewModel
  extends ViewModel
{
  /**
   * Read only by the lazy service factory; a null batch sends a null batch id to
   * ApiClient.createService.
   */
  private BatchModel batch;
  public NepaliDate datePicker;
  private final MutableLiveData<Exam.ExamResponse> exams;
  public GradeModel grade;
  public ArrayList<GradeModel> grades;
  final RoleModel role;
  /**
   * Read when the service is first built, so a change made before the first API call takes effect
   * and a later change does not.
   */
  String token;
  
  public TeacherDashboardViewModel(RoleModel role, String token, BatchModel batch)
  {
    this.role = role;
    this.token = token;
    this.batch = batch;
    grades = new ArrayList<>();
    assignmentUpdate = new MutableLiveData<>();
    routines = new MutableLiveData<>();
    assignments = new MutableLiveData<>();
    assignmentDetail = new MutableLiveData<>();
    exams = new MutableLiveData<>();
    // The service is built on first use from the token, batch id and role slug
    api = LazyKt.lazy(new Function0<TeacherService>()
    {
      @Override
      public final TeacherService invoke()
      {
        BatchModel model = TeacherDashboardViewModel.this.batch;
        // A missing batch or role passes null for that argument rather than throwing.
        Long batchId = model != null ? Long.valueOf(model.getId()) : null;
        String slug = role != null ? role.getSlug() : null;
        return (TeacherService) ApiClient.createService(TeacherService.class, TeacherDashboardViewModel.this.token, batchId, slug);
      }
    });
  }
  
  /**
   * The first call runs the factory; every later call returns that same cached TeacherService.
   */
  private final TeacherService getApi()
  {
    return (TeacherService) api.getValue();
  }
  
  public final MutableLiveData<Teacher.AssignmentDetailResponse> assignmentDetail;
  public final MutableLiveData<GenericResponse> assignmentUpdate;
  private final Lazy api;
  public final MutableLiveData<Teacher.AssignmentResponse> assignments;
  public final MutableLiveData<Teacher.RoutineResponse> routines;
  
  /**
   * Every call returns the same assignmentUpdate object, so an observer attached for an earlier
   * update also receives the results of later ones.
   */
  public final LiveData<GenericResponse> updateAssignment(long id, RequestBody assignmentId, RequestBody studentId, RequestBody description, RequestBody status, RequestBody method, MultipartBody.Part attachment)
  {
    getApi().assignmentUpdate(id, assignmentId, studentId, description, status, method, attachment).enqueue(new Callback<GenericResponse>()
    {
      @Override
      public final void onFailure(Call<GenericResponse> call, Throwable t)
      {
        // A network failure is reported as a GenericResponse with code 422 and a null first field.
        assignmentUpdate.setValue(new GenericResponse(null, 422));
      }
      
      @Override
      public final void onResponse(Call<GenericResponse> call, Response<GenericResponse> response)
      {
        if (response.isSuccessful())
        {
          assignmentUpdate.setValue(response.body());
          return;
        }
        // A non-success status is parsed from the error body as a GenericResponse; a missing body
        // hands null to Gson, which yields a null value.
        try
        {
          Gson gson = new GsonBuilder().create();
          ResponseBody errorBody = response.errorBody();
          assignmentUpdate.setValue(gson.fromJson(errorBody != null ? errorBody.string() : null, GenericResponse.class));
        }
        catch (Exception e)
        {
          // Reading the body can throw IOException and malformed JSON throws during parsing; both
          // fall back to the same 422 response used for network failures.
          assignmentUpdate.setValue(new GenericResponse(null, 422));
        }
      }
    });
    return assignmentUpdate;
  }
  
  /**
   * Returns nothing; the result, error or failure arrives only through assignmentDetail.
   */
  public final void loadAssignmentDetail(long id)
  {
    getApi().assignmentDetail(id).enqueue(new Callback<Teacher.AssignmentDetailResponse>()
    {
      @Override
      public final void onFailure(Call<Teacher.AssignmentDetailResponse> call, Throwable t)
      {
        // A network failure carries the throwable's localized message and code 200, with the other
        // three fields null.
        assignmentDetail.setValue(new Teacher.AssignmentDetailResponse(null, null, null, t.getLocalizedMessage(), 200));
      }
      
      @Override
      public final void onResponse(Call<Teacher.AssignmentDetailResponse> call, Response<Teacher.AssignmentDetailResponse> response)
      {
        if (!response.isSuccessful())
        {
          try
          {
            Gson gson = new GsonBuilder().create();
            ResponseBody errorBody = response.errorBody();
            assignmentDetail.setValue(gson.fromJson(errorBody != null ? errorBody.string() : null, Teacher.AssignmentDetailResponse.class));
          }
          catch (Exception e)
          {
            // Used when the error body cannot be read or parsed.
            assignmentDetail.setValue(new Teacher.AssignmentDetailResponse(null, null, null, "Server Error", 200));
          }
        }
        else
        {
          assignmentDetail.setValue(response.body());
        }
      }
    });
  }
  
  /**
   * The id and date go straight to the service unchanged; results land in assignments.
   */
  public final void loadAssignments(long id, String date)
  {
    getApi().assignments(id, date).enqueue(new Callback<Teacher.AssignmentResponse>()
    {
      @Override
      public final void onFailure(Call<Teacher.AssignmentResponse> call, Throwable t)
      {
        assignments.setValue(new Teacher.AssignmentResponse(null, null, null, t.getLocalizedMessage(), 200));
      }
      
      @Override
      public final void onResponse(Call<Teacher.AssignmentResponse> call, Response<Teacher.AssignmentResponse> response)
      {
        if (!response.isSuccessful())
        {
          try
          {
            Gson gson = new GsonBuilder().create();
            ResponseBody errorBody = response.errorBody();
            assignments.setValue(gson.fromJson(errorBody != null ? errorBody.string() : null, Teacher.AssignmentResponse.class));
          }
          catch (Exception e)
          {
            assignments.setValue(new Teacher.AssignmentResponse(null, null, null, "Server Error", 200));
          }
        }
        else
        {
          assignments.setValue(response.body());
        }
      }
    });
  }
  
  /**
   * The day string is passed to the service as given; results land in routines.
   */
  public final void loadRoutines(String day)
  {
    getApi().routines(day).enqueue(new Callback<Teacher.RoutineResponse>()
    {
      @Override
      public final void onFailure(Call<Teacher.RoutineResponse> call, Throwable t)
      {
        routines.setValue(new Teacher.RoutineResponse(null, null, null, t.getLocalizedMessage(), 200));
      }
      
      @Override
      public final void onResponse(Call<Teacher.RoutineResponse> call, Response<Teacher.RoutineResponse> response)
      {
        if (!response.isSuccessful())
        {
          try
          {
            Gson gson = new GsonBuilder().create();
            ResponseBody errorBody = response.errorBody();
            routines.setValue(gson.fromJson(errorBody != null ? errorBody.string() : null, Teacher.RoutineResponse.class));
          }
          catch (Exception e)
          {
            routines.setValue(new Teacher.RoutineResponse(null, null, null, "Server Error", 200));
          }
        }
        else
        {
          routines.setValue(response.body());
        }
      }
    });
  }
  
  /**
   * Stores the caller's list itself, so later changes the caller makes to it are visible here.
   */
  public final void setGrades(ArrayList<GradeModel> grades)
  {
    this.grades = grades;
  }
}
