/*
 * Receives the month-list request result and sets a successful body on the allMonths LiveData of
 * the AttendanceViewModel it was built with. Unsuccessful responses and failures leave that
 * LiveData unchanged.
 */
package com.norrimex.screens.academicScreens.viewmodels;

import androidx.lifecycle.MutableLiveData;

import com.norrimex.api.responses.AllMonth;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class AllMonthCallback implements Callback<AllMonth> {
   
   final AttendanceViewModel vm;
   
   @Override
   public void onResponse(Call<AllMonth> call, Response<AllMonth> response) {
      // A successful response with a null body is still set, so observers can receive null.
      if (response.isSuccessful()) {
         AllMonth body = (AllMonth) response.body();
         MutableLiveData target = AttendanceViewModel.getAllMonths(this.vm);
         target.setValue(body);
      }
   
   }
   
   @Override
   public void onFailure(Call<AllMonth> call, Throwable t) {
      System.out.println("A failure has occured. . . ");
   }
   
   public AllMonthCallback(AttendanceViewModel vm) {
      
      this.vm = vm;
   }
}
