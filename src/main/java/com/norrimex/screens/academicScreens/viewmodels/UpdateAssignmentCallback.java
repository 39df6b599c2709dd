/*
 * Reports the result of an assignment update, started by updateAssignment in AssignmentViewModel,
 * through the LiveData that method returns. Observers always get a non-null AssignmentResponse.
 * That is a success body or a Gson-parsed error body when present, otherwise a placeholder with
 * "Server Error" and the HTTP code. On a network failure it carries the exception's message with
 * code 500.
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

public final class UpdateAssignmentCallback implements Callback<AssignmentResponse> {
   
   final MutableLiveData liveData;
   
   @Override
   public void onResponse(Call<AssignmentResponse> call, Response<AssignmentResponse> response) {
      if (response.isSuccessful()) {
         AssignmentResponse body = (AssignmentResponse) response.body();
         MutableLiveData target = this.liveData;
         // A success without a body, such as a 204 reply, is reported as a placeholder with code
         // 204.
         target.setValue(body != null ? body : new AssignmentResponse(null, null, null, "Server Error", response.code(), null, null));
         
         // The printed text uses the raw body, so it shows null when the placeholder was sent.
         AssignmentResponse loggedBody = (AssignmentResponse) response.body();
         
         String message = "responseeee" + loggedBody;
         System.out.println(message);
      } else {
         try {
            Gson gson = (new GsonBuilder()).create();
            ResponseBody errorBody = response.errorBody();
            // Null or empty error text parses to null, which is replaced as an unreadable body is.
            AssignmentResponse parsed = (AssignmentResponse) gson.fromJson(errorBody != null ? errorBody
                    .string() : null, AssignmentResponse.class);
            MutableLiveData target = this.liveData;
            target.setValue(parsed != null ? parsed : new AssignmentResponse(null, null, null, "Server Error", response.code(), null, null));
         } catch (Exception e) {
            this.liveData.setValue((Object) (new AssignmentResponse(null, null, null, "Server Error",
                    response.code(), null, null)));
         }
      }
   }
   
   @Override
   public void onFailure(Call<AssignmentResponse> call, Throwable t) {
      this.liveData.setValue((Object) (new AssignmentResponse(null, null, null, t.getLocalizedMessage(), 500,
              null, null)));
   }
   
   UpdateAssignmentCallback(MutableLiveData liveData) {
      
      this.liveData = liveData;
   }
}
