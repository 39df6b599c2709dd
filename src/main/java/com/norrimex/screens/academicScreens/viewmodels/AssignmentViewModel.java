/*
 * Holds the assignment screen's state and sends create and update requests through a lazily built
 * AssignmentService. The service is built once, from the token and the batch model's id, the first
 * time getApi() is called, and both request methods go through it. Each request method makes a
 * fresh MutableLiveData, enqueues the call with a callback that writes into that LiveData, and
 * returns it at once. The caller must observe it to see the result later. The static accessors let
 * callbacks in this package reach the assignments LiveData and the batch model.
 */
package com.norrimex.screens.academicScreens.viewmodels;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.norrimex.api.ApiClient;
import com.norrimex.api.models.BatchModel;
import com.norrimex.api.responses.AssignmentResponse;
import com.norrimex.api.services.AssignmentService;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Callback;

public final class AssignmentViewModel extends ViewModel {
   
   String token;
   /**
    * AssignmentCallback reads this through getAssignments and skips its update while it is null.
    */
   public MutableLiveData<AssignmentResponse> assignments;
   private final BatchModel batchModel;
   // Service is created on first use.
   private final Lazy api;
   
   public AssignmentViewModel(
           String token,
           BatchModel batchModel) {
      
      this.token = token;
      this.batchModel = batchModel;
      
      // The service is built on the first getApi() call, so token is read then, not here.
      // batchModel must be non-null by that point or getId() throws.
      api = LazyKt.lazy((Function0) (new Function0<AssignmentService>() {
         
         @Override
         public final AssignmentService invoke() {
            ApiClient apiClient = ApiClient.INSTANCE;
            return (AssignmentService) ApiClient.createService$default(AssignmentService.class, AssignmentViewModel.this.token,
                    Long.valueOf(AssignmentViewModel.getBatchModel(AssignmentViewModel.this).getId()), 8);
         }}));
   }
   
   public static final MutableLiveData getAssignments(AssignmentViewModel viewModel) {
      return viewModel.assignments;
   }
   
   public static final BatchModel getBatchModel(AssignmentViewModel viewModel) {
      return viewModel.batchModel;
   }
   
   /**
    * Each call returns its own LiveData, so repeated updates do not share a result. All parts,
    * including _method and the image list, are passed to the service unchanged.
    */
   public final MutableLiveData<AssignmentResponse> updateAssignment(long assignmentId,
           RequestBody title, RequestBody description,
           RequestBody subjectId, RequestBody teacherId,
           RequestBody sectionId, RequestBody assignmentDate,
           RequestBody submissionDate, RequestBody status,
           RequestBody _method, List<MultipartBody.Part> images) {
      
      MutableLiveData liveData = new MutableLiveData();
      getApi().update(assignmentId, title, description, subjectId, teacherId, sectionId,
              assignmentDate, submissionDate, status, _method, images).enqueue((
              Callback) (new UpdateAssignmentCallback(liveData)));
      return liveData;
   }
   
   /**
    * Works like updateAssignment, but calls create with the role and lets CreateAssignmentCallback
    * fill the returned LiveData. It takes no _method part.
    */
   public final MutableLiveData<AssignmentResponse> createAssignment(String role,
           RequestBody title, RequestBody description,
           RequestBody subjectId, RequestBody teacherId,
           RequestBody sectionId, RequestBody assignmentDate,
           RequestBody submissionDate, RequestBody status, List<MultipartBody.Part> images) {
      
      MutableLiveData liveData = new MutableLiveData();
      getApi().create(role, title, description, subjectId, teacherId, sectionId,
              assignmentDate, submissionDate, status, images).enqueue((Callback) (new CreateAssignmentCallback(liveData)));
      return liveData;
   }
   
   /**
    * Later calls return the same service instance, so a token changed after the first call is not
    * picked up.
    */
   public final AssignmentService getApi() {
      return (AssignmentService) api.getValue();
   }
}
