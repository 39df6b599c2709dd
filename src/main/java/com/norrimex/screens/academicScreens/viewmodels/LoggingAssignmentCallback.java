/*
 * Delivers an assignment request result into the LiveData given to its constructor, and prints the
 * body, the error body object and the message to standard output along the way. A success body or
 * a Gson-parsed error body is set unchanged and may be null. A parse exception or a network
 * failure becomes a placeholder AssignmentResponse.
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

public final class LoggingAssignmentCallback implements Callback<AssignmentResponse> {
   
   final MutableLiveData liveData;
   
   @Override
   public void onResponse(Call<AssignmentResponse> call, Response<AssignmentResponse> response) {
      String message;
      if (response.isSuccessful()) {
         MutableLiveData target = this.liveData;
         AssignmentResponse body = (AssignmentResponse) response.body();
         target.setValue(body);
         
         message = "This is response" + body;
         System.out.println(message);
      } else {
         // On an unsuccessful response Retrofit leaves body() null, so this prints the prefix
         // followed by null.
         AssignmentResponse body = (AssignmentResponse) response.body();
         
         message = "This is response" + body;
         System.out.println(message);
         
         // This prints the ResponseBody object itself, not its text. The error text therefore
         // stays unread for the parse below.
         message = "This is response " + response.errorBody() + " " + response.message();
         System.out.println(message);
         
         try {
            Gson gson = (new GsonBuilder()).create();
            ResponseBody errorBody = response.errorBody();
            AssignmentResponse parsed = (AssignmentResponse) gson.fromJson(errorBody != null ? errorBody
                    .string() : null, AssignmentResponse.class);
            MutableLiveData target = this.liveData;
            target.setValue(parsed);
         } catch (Exception e) {
            // The placeholder keeps the HTTP code with the message "Server Error".
            message = "This is response " + response.errorBody() + " " + response.message();
            System.out.println(message);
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
   
   public LoggingAssignmentCallback(MutableLiveData liveData) {
      
      this.liveData = liveData;
   }
}
