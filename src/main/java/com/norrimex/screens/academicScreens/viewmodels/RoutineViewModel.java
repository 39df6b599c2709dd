/*
 * Holds the routine screen's routines LiveData and a RoutineService built lazily from the token
 * and batch id, which callers reach through getRoutineService. RoutineCallback writes results into
 * routines through the static accessor, so the screen observes one shared LiveData.
 */
package com.norrimex.screens.academicScreens.viewmodels;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.norrimex.api.ApiClient;
import com.norrimex.api.models.BatchModel;
import com.norrimex.api.responses.RoutineResponse;
import com.norrimex.api.services.RoutineService;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;

public final class RoutineViewModel extends ViewModel {
   
   private BatchModel batchModel;
   // Service is created on first use.
   public final Lazy api;
   
   public RoutineViewModel(String token, BatchModel batchModel) {
      this.token = token;
      this.batchModel = batchModel;
      
      // token and batchModel are read on first access to api, so changes made before then take
      // effect.
      api = LazyKt.lazy((Function0)(new Function0<RoutineService>() {
         @Override
         public RoutineService invoke() {
            ApiClient apiClient = ApiClient.INSTANCE;
            String token = RoutineViewModel.this.token;
            BatchModel model = RoutineViewModel.getBatchModel(RoutineViewModel.this);
            
            // Unlike the other view models, a null batch model here gives a null batch id instead
            // of throwing.
            Long batchId = model != null ? Long.valueOf(model.getId()) : null;
            
            
            return (RoutineService) ApiClient.createService$default(RoutineService.class, token, batchId, 8);
         }
      }));
      
      this.routines = new MutableLiveData();
   }
   
   public static final MutableLiveData getRoutines(RoutineViewModel viewModel) {
      return viewModel.routines;
   }
   
   public static final BatchModel getBatchModel(RoutineViewModel viewModel) {
      return viewModel.batchModel;
   }
   
   /**
    * Returns the same service instance on every call after the first.
    */
   public final RoutineService getRoutineService() {
      return (RoutineService) api.getValue();
   }
   
   
   
   String token;
   public final MutableLiveData<RoutineResponse> routines;
}
