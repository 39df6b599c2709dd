/*
 * Fills the attendance LiveData of the AttendanceViewModel it holds with the result of an
 * attendance request. On each path the LiveData is looked up through the view model's static
 * accessor, and writing is skipped while it is null. Success bodies pass through and error bodies
 * are parsed with Gson. A missing body, a null parse, an exception or a network failure each
 * become a placeholder AttendanceResponse.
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

public final class AttendanceFetchCallback implements Callback<AttendanceResponse> {
   
   final AttendanceViewModel vm;
   
   @Override
   public void onResponse(Call<AttendanceResponse> call, Response<AttendanceResponse> response) {
      if (response.isSuccessful()) {
         MutableLiveData target = AttendanceViewModel.getAttendance(this.vm);
         if (target != null) {
            // Unlike UpdateAttendanceCallback, every placeholder in this class uses code 0 rather
            // than the HTTP code. Observers therefore cannot tell a 404 from a 500 by the code
            // field.
            target.setValue(response.body() != null ? response.body() : new AttendanceResponse(null, null, null, "Server Error", 0, false));
         }
      } else {
         try {
            MutableLiveData target = AttendanceViewModel.getAttendance(this.vm);
            if (target != null) {
               Gson gson = (new GsonBuilder()).create();
               ResponseBody errorBody = response.errorBody();
               AttendanceResponse parsed = (AttendanceResponse) gson.fromJson(errorBody != null ? errorBody
                       .string() : null, AttendanceResponse.class);
               target.setValue(parsed != null ? parsed : new AttendanceResponse(null, null, null, "Server Error", 0, false));
            }
         } catch (Exception e) {
            MutableLiveData target = AttendanceViewModel.getAttendance(this.vm);
            if (target != null) {
               target.setValue((Object) (new AttendanceResponse(null, null, null, "Server Error", 0,
                       false)));
            }
         }
      }
   }
   
   @Override
   public void onFailure(Call<AttendanceResponse> call, Throwable t) {
      MutableLiveData target = AttendanceViewModel.getAttendance(this.vm);
      if (target != null) {
         target.setValue((Object) (new AttendanceResponse(null, null, null, t.getLocalizedMessage(), 0,
                 false)));
      }
   }
   
   public AttendanceFetchCallback(AttendanceViewModel vm) {
      
      this.vm = vm;
   }
}
