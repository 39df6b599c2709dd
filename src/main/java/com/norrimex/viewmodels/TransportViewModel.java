/*
 * Holds a Retrofit TransportService built for one batch, plus a transport LiveData that
 * TransportCallback fills from a call's outcome. The constructor keeps the token and builds the
 * service from the token and the batch's id. TransportCallback is given the view model and turns a
 * success body, a parsed error body or an exception message into a Transport value. Unlike
 * CalendarViewModel, error responses and failures also write to transport, so observers hear back
 * on each completed call.
 */
package com.norrimex.viewmodels;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.MutableLiveData;

import com.norrimex.api.ApiClient;
import com.norrimex.api.models.BatchModel;
import com.norrimex.api.responses.TransportResponse;
import com.norrimex.api.services.TransportService;

import kotlin.jvm.internal.Intrinsics;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class TransportViewModel extends ViewModel {
    /**
     * Public and non-final, and assigned once in the constructor.
     */
    public TransportService transportService;
    public final MutableLiveData<TransportResponse.Transport> transport;
    private String authToken;

    public TransportViewModel(String authToken, BatchModel batch) {
        Intrinsics.checkParameterIsNotNull(authToken, "authToken");
        Intrinsics.checkParameterIsNotNull(batch, "batch");
        this.authToken = authToken;
        this.transport = new MutableLiveData();
        ApiClient apiClient = ApiClient.INSTANCE;
        // The batch's id goes where CalendarViewModel passes null. The cast expects the returned
        // object to implement TransportService.
        Object service = ApiClient.createService$default(TransportService.class, this.authToken, batch.getId(), 8);
        this.transportService = (TransportService) service;
    }

    /**
     * Static, so it holds only the view model passed in, not an implicit outer instance. Each
     * branch passes exactly one value to transport.setValue.
     */
    public static final class TransportCallback implements Callback<TransportResponse.Transport> {
        final TransportViewModel viewModel;

        public void onResponse(Call<TransportResponse.Transport> call, Response<TransportResponse.Transport> response) {
            Intrinsics.checkParameterIsNotNull(call, "call");
            Intrinsics.checkParameterIsNotNull(response, "response");
            // The body is stored as is, so an empty successful body reaches observers as null.
            if (response.isSuccessful()) {
                MutableLiveData liveData = viewModel.transport;
                Object body = response.body();
                liveData.setValue(body);
            } else {
                // Try to read the error body as a transport response.
                try {
                    MutableLiveData liveData = viewModel.transport;
                    Gson gson = (new GsonBuilder()).create();
                    // errorBody() may be null, and string() consumes the stream, so it is read
                    // only once here. With no error body, Gson gets a null string and fromJson
                    // returns null, which is then stored.
                    ResponseBody errorBody = response.errorBody();
                    // For example, an error body that is JSON matching Transport's fields is
                    // stored just like a success. A body that is not valid JSON makes Gson throw,
                    // and the catch below handles it.
                    Object parsed = gson.fromJson(errorBody != null ? errorBody.string() : null, TransportResponse.Transport.class);
                    liveData.setValue(parsed);
                } catch (Exception e) {
                    MutableLiveData liveData = viewModel.transport;
                    String message = e.getLocalizedMessage();
                    // getLocalizedMessage can be null. toString then gives at least the class
                    // name, such as java.io.IOException, so the stored message is never null.
                    if (message == null) {
                        message = e.toString();
                    }

                    // Built the same way as in onFailure, so both failure paths hand transport.setValue
                    // the same shape: the message is the third argument.
                    Object failure = new TransportResponse.Transport(null, 200, message);
                    liveData.setValue(failure);
                }
            }

            }

        /**
         * Network or conversion failure. transport.setValue is still called, with the throwable's
         * message.
         */
        public void onFailure(Call<TransportResponse.Transport> call, Throwable t) {
            Intrinsics.checkParameterIsNotNull(call, "call");
            Intrinsics.checkParameterIsNotNull(t, "t");
            MutableLiveData liveData = viewModel.transport;
            String message = t.getLocalizedMessage();
            // A throwable with no message stores its class name, for example
            // java.net.UnknownHostException.
            if (message == null)  {
                message = t.toString();
            }

            Object failure = new TransportResponse.Transport(null, 200, message);
            liveData.setValue(failure);
        }

        /**
         * viewModel must be non-null, because both callbacks use it without a check.
         */
        public TransportCallback(TransportViewModel viewModel) {
            this.viewModel = viewModel;
        }
    }
}
