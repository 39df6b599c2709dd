/*
 * Reports the result of an attendance update, started by updateAttendance in AttendanceViewModel,
 * through the LiveData that method returns. Each outcome yields a non-null AttendanceResponse.
 * That is the success body or a Gson-parsed error body when present, otherwise a placeholder with
 * "Server Error", the HTTP code and false.
 */
package com.norrimex.screens.academicScreens.viewmodels;

import androidx.lifecycle.MutableLiveData;

import com.norrimex.api.responses.AttendanceResponse;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class UpdateAttendanceCallback implements Callback<AttendanceResponse> {
   
   final MutableLiveData liveData;
   
   @Override
   public void onResponse(Call<AttendanceResponse> call, Response<AttendanceResponse> response) {
      if (response.isSuccessful()) {
         AttendanceResponse body = (AttendanceResponse) response.body();
         MutableLiveData target = this.liveData;
         // An empty success, such as a 204 reply, keeps its code in the placeholder.
         target.setValue(body != null ? body : new AttendanceResponse(null, null, null, "Server Error", response.code(), false));
      } else {
         try {
            Gson gson = (new GsonBuilder()).create();
            ResponseBody errorBody = response.errorBody();
            AttendanceResponse parsed = (AttendanceResponse) gson.fromJson(errorBody != null ? errorBody
                    .string() : null, AttendanceResponse.class);
            MutableLiveData target = this.liveData;
            target.setValue(parsed != null ? parsed : new AttendanceResponse(null, null, null, "Server Error", response.code(), false));
         } catch (Exception e) {
            this.liveData.setValue((Object) (new AttendanceResponse(null, null, null, "Server Error",
                    response.code(), false)));
         }
      }
   }
   
   @Override
   public void onFailure(Call<AttendanceResponse> call, Throwable t) {
      // A network failure has no response, so code 500 is used with the exception's message.
      this.liveData.setValue((Object) (new AttendanceResponse(null, null, null, t.getLocalizedMessage(), 500,
              false)));
   }
   
   UpdateAttendanceCallback(MutableLiveData liveData) {
      
      this.liveData = liveData;
   }
}
