/*
 * Delivers the result of an attendance request into the MutableLiveData passed to its constructor.
 * A success body, or an error body parsed with Gson, is set as is, so either may arrive as null. A
 * parse exception or a network failure is replaced by a placeholder AttendanceResponse with a
 * message, a code and false.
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

public final class AttendanceCallback implements Callback<AttendanceResponse> {
   
   final MutableLiveData liveData;
   
   @Override
   public void onResponse(Call<AttendanceResponse> call, Response<AttendanceResponse> response) {
      if (response.isSuccessful()) {
         AttendanceResponse body = (AttendanceResponse) response.body();
         MutableLiveData target = this.liveData;
         target.setValue(body);
      } else {
         try {
            Gson gson = (new GsonBuilder()).create();
            ResponseBody errorBody = response.errorBody();
            AttendanceResponse parsed = (AttendanceResponse) gson.fromJson(errorBody != null ? errorBody
                    .string() : null, AttendanceResponse.class);
            MutableLiveData target = this.liveData;
            target.setValue(parsed);
         } catch (Exception e) {
            this.liveData.setValue((Object) (new AttendanceResponse(null, null, null, "Server Error",
                    response.code(), false)));
         }
      }
   }
   
   @Override
   public void onFailure(Call<AttendanceResponse> call, Throwable t) {
      this.liveData.setValue((Object) (new AttendanceResponse(null, null, null, t.getLocalizedMessage(), 500,
              false)));
   }
   
   public AttendanceCallback(MutableLiveData liveData) {
      
      this.liveData = liveData;
   }
}
