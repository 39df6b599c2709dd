/*
 * Fetches grade data for a batch and role from the server and publishes each outcome into the
 * grades LiveData. The GradeService is built lazily on first use from the token, the batch id and
 * the role's slug, so those values are read only once. fetchGrades enqueues an asynchronous call.
 * A success delivers the body, an error status delivers the error body parsed as a GradeResponse,
 * and anything unusable is replaced by a GradeResponse carrying an error message.
 */
package com.norrimex.screens.academicScreens;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.norrimex.api.ApiClient;
import com.norrimex.api.models.BatchModel;
import com.norrimex.api.models.RoleModel;
import com.norrimex.api.responses.GradeResponse;
import com.norrimex.api.services.GradeService;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import kotlin.Lazy;
import kotlin.LazyKt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class GradeViewModel extends ViewModel {

  /**
   * The service is created during the first fetchGrades call, so a token assigned after that call
   * is not picked up.
   */
  private final Lazy api$delegate;
  private final BatchModel batch;
  /**
   * Observers receive every outcome here, success or failure, as a GradeResponse.
   */
  public final MutableLiveData<GradeResponse> grades;
  private final RoleModel role;
  String token;

  public final void fetchGrades(String role, long batchId, Boolean all) {
    GradeService api = (GradeService) api$delegate.getValue();
    Call<GradeResponse> grades = api.grades(role, batchId, 25, all);
    // Retrofit runs the request off the main thread and on Android delivers these callbacks on the
    // main thread by default, which setValue requires.
    grades.enqueue(
        new Callback<GradeResponse>() {
          public void onResponse(Call<GradeResponse> call, Response<GradeResponse> response) {
            String str;
            Intrinsics.checkParameterIsNotNull(call, "call");
            Intrinsics.checkParameterIsNotNull(response, "response");
            if (!response.isSuccessful()) {
              try {
                MutableLiveData gradesLiveData = getGrades(GradeViewModel.this);
                Gson gson = new GsonBuilder().create();
                ResponseBody errorBody = response.errorBody();
                if (errorBody != null) {
                  // string() reads the whole error body; a read failure falls into the catch
                  // below.
                  str = errorBody.string();
                } else {
                  str = null;
                }
                // Gson returns null for a null input, which the next line turns into the "Server
                // Error" response; malformed JSON throws and also ends in the catch.
                GradeResponse parsed = gson.fromJson(str, GradeResponse.class);
                gradesLiveData.setValue(parsed != null ? parsed : new GradeResponse(null, null, null, "Server Error", 200));
                return;
              } catch (Exception e2) {
                getGrades(GradeViewModel.this).setValue((new GradeResponse(null, null, null, "Server Error", 200)));
                return;
              }
            }
            // On success, body() is passed through as is; a missing body is replaced by a
            // response carrying "Server Error".
            GradeResponse body = response.body();
            getGrades(GradeViewModel.this).setValue(body != null ? body : new GradeResponse(null, null, null, "Server Error", 200));
          }

          public void onFailure(Call<GradeResponse> call, Throwable th) {
            Intrinsics.checkParameterIsNotNull(call, "call");
            Intrinsics.checkParameterIsNotNull(th, "t");
            // The throwable's localized message, which may be null, becomes the message of the
            // published response.
            getGrades(GradeViewModel.this).setValue((new GradeResponse(null, null, null, th.getLocalizedMessage(), 200)));
          }
        });
  }

  public final void loadGrades(String role, long batchId) {
    // Same request with the all flag set to false.
    fetchGrades(role, batchId, Boolean.FALSE);
  }

  public GradeViewModel(String token, BatchModel batch, RoleModel role) {
    super();
    // batch must be non-null because the service factory reads its id; role may be null, which
    // gives a null slug.
    Intrinsics.checkParameterIsNotNull(batch, "batchModel");
    this.token = token;
    this.batch = batch;
    this.role = role;
    this.grades = new MutableLiveData();
    final class ApiServiceLambda extends Lambda implements Function0 {
      ApiServiceLambda() {
        super(0);
      }

      @Override
      public final Object invoke() {
        String str;
        ApiClient instance = ApiClient.INSTANCE;
        Class GradeServiceClass = GradeService.class;
        String token = GradeViewModel.this.token;
        Long valueOf = GradeViewModel.getBatch(GradeViewModel.this).getId();
        RoleModel role = GradeViewModel.getRole(GradeViewModel.this);
        if (role != null) {
          str = role.getSlug();
        } else {
          str = null;
        }
        GradeService gradeService = (GradeService) ApiClient.createService(GradeServiceClass, token, valueOf, str);
        return gradeService;
      }
    }
    this.api$delegate = LazyKt.lazy((Function0) new ApiServiceLambda());
  }

  /**
   * These static accessors let the callback and the lazy factory read the private fields.
   */
  public static final BatchModel getBatch(GradeViewModel gradeViewModel) {
    return gradeViewModel.batch;
  }

  public static final RoleModel getRole(GradeViewModel gradeViewModel) {
    return gradeViewModel.role;
  }

  public static final MutableLiveData getGrades(GradeViewModel gradeViewModel) {
    return gradeViewModel.grades;
  }
}
