/*
 * Writes the result of a routine request into the routines LiveData of the RoutineViewModel it
 * holds, turning each outcome into a RoutineResponse. A success body passes through, and an error
 * body is parsed with Gson. A missing body, a null parse, a parse exception or a network failure
 * each produce a placeholder with code 0.
 */
package com.norrimex.screens.academicScreens.viewmodels;

import androidx.lifecycle.MutableLiveData;

import com.norrimex.api.responses.RoutineResponse;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class RoutineCallback implements Callback<RoutineResponse> {
   
   final RoutineViewModel vm;
   
   @Override
   public void onResponse(Call<RoutineResponse> call, Response<RoutineResponse> response) {
      if (response.isSuccessful()) {
         RoutineResponse body = (RoutineResponse) response.body();
         // RoutineViewModel creates routines in its constructor, so no null check is made before
         // setValue here.
         MutableLiveData target = RoutineViewModel.getRoutines(this.vm);
         target.setValue(body != null ? body : new RoutineResponse(null, null, null, "Server Error", 0));
      } else {
         try {
            MutableLiveData target = RoutineViewModel.getRoutines(this.vm);
            Gson gson = (new GsonBuilder()).create();
            ResponseBody errorBody = response.errorBody();
            RoutineResponse parsed = (RoutineResponse) gson.fromJson(errorBody != null ? errorBody
                    .string() : null, RoutineResponse.class);
            target.setValue(parsed != null ? parsed : new RoutineResponse(null, null, null, "Server Error", 0));
         } catch (Exception e) {
            MutableLiveData target = RoutineViewModel.getRoutines(this.vm);
            target.setValue((Object) (new RoutineResponse(null, null, null, "Server Error", 0)));
         }
      }
   }
   
   @Override
   public void onFailure(Call<RoutineResponse> call, Throwable t) {
      MutableLiveData target = RoutineViewModel.getRoutines(this.vm);
      // The placeholder message is the exception's localized message, which may itself be null.
      target.setValue((Object) (new RoutineResponse(null, null,
              null, t.getLocalizedMessage(), 0)));
   }
   
   public RoutineCallback(RoutineViewModel vm) {
      
      this.vm = vm;
   }
}
