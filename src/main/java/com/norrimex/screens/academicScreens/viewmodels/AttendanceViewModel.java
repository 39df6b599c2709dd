/*
 * Holds attendance screen state: an attendance LiveData, a month-list LiveData created here, and a
 * lazily built AttendanceService keyed by token and batch id. updateAttendance sends one update
 * and returns a new LiveData that UpdateAttendanceCallback fills when the call ends.
 * AttendanceFetchCallback and AllMonthCallback write into the shared LiveData fields through the
 * static accessors.
 */
package com.norrimex.screens.academicScreens.viewmodels;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.norrimex.api.ApiClient;
import com.norrimex.api.models.BatchModel;
import com.norrimex.api.responses.AllMonth;
import com.norrimex.api.responses.AttendanceResponse;
import com.norrimex.api.services.AttendanceService;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;

import retrofit2.Callback;

public final class AttendanceViewModel extends ViewModel {
   
   String token;
   /**
    * AttendanceFetchCallback reads this through getAttendance and skips writing while it is null.
    */
   public MutableLiveData<AttendanceResponse> attendance;
   public MutableLiveData<AllMonth> allMonths;
   private final BatchModel batchModel;
   // Service is created on first use.
   private final Lazy api;
   
   public AttendanceViewModel(
           String token,
           BatchModel batchModel) {
      
      super();
      this.token = token;
      this.batchModel = batchModel;
      // Created here, so AllMonthCallback can set a value without a null check.
      this.allMonths = (MutableLiveData) (new MutableLiveData());
      
      // Built on the first getApi() call. token is read then, and a null batchModel throws at
      // that point.
      api = LazyKt.lazy((Function0) (new Function0<AttendanceService>() {
         
         @Override
         public final AttendanceService invoke() {
            ApiClient apiClient = ApiClient.INSTANCE;
            return (AttendanceService) ApiClient.createService$default(AttendanceService.class, AttendanceViewModel.this.token,
                    Long.valueOf(AttendanceViewModel.getBatchModel(AttendanceViewModel.this).getId()), 8);
         }}));
   }
   
   public static final MutableLiveData getAttendance(AttendanceViewModel viewModel) {
      return viewModel.attendance;
   }
   
   public static final MutableLiveData getAllMonths(AttendanceViewModel viewModel) {
      return viewModel.allMonths;
   }
   
   public static final BatchModel getBatchModel(AttendanceViewModel viewModel) {
      return viewModel.batchModel;
   }
   
   /**
    * Each call gets its own LiveData, so two updates in flight report separately. The four values
    * go to the service unchanged.
    */
   public final MutableLiveData<AttendanceResponse> updateAttendance(long attendanceId,
           String status, String remarks,
           String date) {
      
      MutableLiveData liveData = new MutableLiveData();
      getApi().update(attendanceId, status, remarks, date).enqueue((Callback) (new UpdateAttendanceCallback(liveData)));
      return liveData;
   }
   
   /**
    * The same service instance is returned on every call after the first.
    */
   public final AttendanceService getApi() {
      return (AttendanceService) api.getValue();
   }
}
