/*
 * Reports the outcome of an assignment create request through the LiveData given to its
 * constructor, which createAssignment in AssignmentViewModel returns to its caller. A success body
 * or a Gson-parsed error body is set unchanged, so either can be null. Only a parse exception or a
 * network failure produces a placeholder response.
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

public final class CreateAssignmentCallback implements Callback<AssignmentResponse> {
   
   final MutableLiveData liveData;
   
   @Override
   public void onResponse(Call<AssignmentResponse> call, Response<AssignmentResponse> response) {
      if (response.isSuccessful()) {
         AssignmentResponse body = (AssignmentResponse) response.body();
         MutableLiveData target = this.liveData;
         target.setValue(body);
      } else {
         try {
            Gson gson = (new GsonBuilder()).create();
            ResponseBody errorBody = response.errorBody();
            AssignmentResponse parsed = (AssignmentResponse) gson.fromJson(errorBody != null ? errorBody
                    .string() : null, AssignmentResponse.class);
            MutableLiveData target = this.liveData;
            target.setValue(parsed);
         } catch (Exception e) {
            // The catch keeps the response's HTTP code, for example 422, with the message "Server
            // Error".
            this.liveData.setValue((Object) (new AssignmentResponse(null, null, null, "Server Error",
                    response.code(), null, null)));
         }
      }
   }
   
   @Override
   public void onFailure(Call<AssignmentResponse> call, Throwable t) {
      // With no response to read, the code is fixed at 500.
      this.liveData.setValue((Object) (new AssignmentResponse(null, null, null,
              t.getLocalizedMessage(), 500, null, null)));
   }
   
   CreateAssignmentCallback(MutableLiveData liveData) {
      
      this.liveData = liveData;
   }
}
