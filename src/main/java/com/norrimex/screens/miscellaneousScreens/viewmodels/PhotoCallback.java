/*
 * Routes the outcome of one photo creation request into the holder given at construction.
 * PhotoViewModel.create builds one per call and returns that holder to its caller. Success bodies,
 * parsed error bodies and built failure records all arrive as PhotoResponse values.
 */
package com.norrimex.screens.miscellaneousScreens.viewmodels;

import androidx.lifecycle.MutableLiveData;

import com.norrimex.api.responses.PhotoResponse;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import kotlin.jvm.internal.Intrinsics;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Callback to listen for photo related request to the server
 */
public final class PhotoCallback implements Callback<PhotoResponse> {
    /**
     * The holder returned to the caller of PhotoViewModel.create, set once when the request ends.
     */
    final MutableLiveData<PhotoResponse> liveData;

    public PhotoCallback(MutableLiveData<PhotoResponse> liveData) {
        this.liveData = liveData;
    }

    @Override
    public final void onFailure(Call<PhotoResponse> call, Throwable t) {
        Intrinsics.checkParameterIsNotNull(call, "call");
        Intrinsics.checkParameterIsNotNull(t, "t");
        // Transport failure keeps the localized message with 500 as the fifth argument; the last
        // two arguments stay null.
        this.liveData.setValue(new PhotoResponse(null, null, null, t.getLocalizedMessage(), 500, null, null));
    }

    @Override
    public final void onResponse(Call<PhotoResponse> call, Response<PhotoResponse> response) {
        Intrinsics.checkParameterIsNotNull(call, "call");
        Intrinsics.checkParameterIsNotNull(response, "response");
        if (response.isSuccessful()) {
            this.liveData.setValue(response.body());
            return;
        }
        try {
            MutableLiveData<PhotoResponse> target = this.liveData;
            Gson gson = new GsonBuilder().create();
            ResponseBody errorBody = response.errorBody();
            // A null error body leads Gson to return null, and that becomes the value.
            target.setValue(gson.fromJson(errorBody != null ? errorBody.string() : null, PhotoResponse.class));
        } catch (Exception e) {
            // A read or parse failure keeps the real HTTP status, e.g. 503 stays 503;
            // DefaultPhotoCallback uses 0 here instead.
            this.liveData.setValue(new PhotoResponse(null, null, null, "Server Error", response.code(), null, null));
        }
    }
}
