/*
 * Turns the outcome of an assignment request into a value on the assignments LiveData of the
 * AssignmentViewModel it holds, so observers get an AssignmentResponse instead of an exception. A
 * successful body is passed through, and an error body is parsed with Gson into the same type.
 * When parsing gives null or throws, or the network call fails, a placeholder response with a
 * message and a code is built. Each path reads the LiveData through the view model's static
 * accessor and skips the update while it is null.
 */
package com.norrimex.screens.academicScreens.viewmodels;

import androidx.lifecycle.MutableLiveData;

import com.norrimex.api.responses.AssignmentResponse;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class AssignmentCallback implements Callback<AssignmentResponse> {
   
   final AssignmentViewModel vm;
   
   @Override
   public void onResponse(Call<AssignmentResponse> call, Response<AssignmentResponse> response) {
      if (response.isSuccessful()) {
         MutableLiveData target = AssignmentViewModel.getAssignments(this.vm);
         if (target != null) {
            // A successful response with no body becomes a placeholder with "Server Error" and
            // that response's HTTP code.
            target.setValue(response.body() != null ? response.body() : new AssignmentResponse(null, null, null, "Server Error", response.code(), null, null));
         }
      } else {
         try {
            MutableLiveData target = AssignmentViewModel.getAssignments(this.vm);
            if (target != null) {
               Gson gson = (new GsonBuilder()).create();
               ResponseBody errorBody = response.errorBody();
               AssignmentResponse parsed = (AssignmentResponse) gson.fromJson(errorBody != null ? errorBody
                       .string() : null, AssignmentResponse.class);
               target.setValue(parsed != null ? parsed : new AssignmentResponse(null, null, null, "Server Error", response.code(), null, null));
            }
         } catch (Exception e) {
            MutableLiveData target = AssignmentViewModel.getAssignments(this.vm);
            if (target != null) {
               target.setValue((Object) (new AssignmentResponse(null, null, null, "Server Error", response.code(),
                       null, null)));
            }
         }
      }
   }
   
   @Override
   public void onFailure(Call<AssignmentResponse> call, Throwable t) {
      MutableLiveData target = AssignmentViewModel.getAssignments(this.vm);
      if (target != null) {
         // A transport failure has no HTTP code, so 0 is used together with the exception's
         // message.
         target.setValue((Object) (new AssignmentResponse(null, null, null, t.getLocalizedMessage(), 0,
                 null, null)));
      }
   }
   
   public AssignmentCallback(AssignmentViewModel vm) {
      
      this.vm = vm;
   }
}
