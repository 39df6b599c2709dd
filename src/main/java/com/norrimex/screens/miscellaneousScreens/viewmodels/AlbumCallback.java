/*
 * Turns the outcome of one album request into a single AlbumResponse value set on the holder it
 * was built with, so an observer sees success bodies, parsed server error bodies and transport
 * failures through the same LiveData. AlbumViewModel.submitAlbum creates one instance per request
 * and passes it to enqueue.
 */
package com.norrimex.screens.miscellaneousScreens.viewmodels;

import androidx.lifecycle.MutableLiveData;

import com.norrimex.api.responses.AlbumResponse;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import kotlin.jvm.internal.Intrinsics;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Callback to listen for album related request to the server
 */
public final class AlbumCallback implements Callback<AlbumResponse> {
    /**
     * Caller-owned holder that receives every outcome via setValue; LiveData requires that call on
     * the main thread, where Retrofit delivers callbacks on Android by default.
     */
    final MutableLiveData<AlbumResponse> liveData;

    AlbumCallback(MutableLiveData<AlbumResponse> liveData) {
        this.liveData = liveData;
    }

    @Override
    public final void onFailure(Call<AlbumResponse> call, Throwable t) {
        Intrinsics.checkParameterIsNotNull(call, "call");
        Intrinsics.checkParameterIsNotNull(t, "t");
        // A transport failure becomes a record holding only the exception's localized message,
        // with 500 as the fifth argument.
        this.liveData.setValue(new AlbumResponse(null, null, null, t.getLocalizedMessage(), 500));
    }

    @Override
    public final void onResponse(Call<AlbumResponse> call, Response<AlbumResponse> response) {
        Intrinsics.checkParameterIsNotNull(call, "call");
        Intrinsics.checkParameterIsNotNull(response, "response");
        if (response.isSuccessful()) {
            this.liveData.setValue(response.body());
            return;
        }
        try {
            MutableLiveData<AlbumResponse> target = this.liveData;
            Gson gson = new GsonBuilder().create();
            ResponseBody errorBody = response.errorBody();
            // The error body is parsed as an AlbumResponse. With no error body, Gson receives a
            // null string and returns null, so the holder is set to null.
            target.setValue(gson.fromJson(errorBody != null ? errorBody.string() : null, AlbumResponse.class));
        } catch (Exception e) {
            // If the error body can't be read or parsed, a fixed message is stored with the real
            // HTTP status, e.g. a 503 response records 503.
            this.liveData.setValue(new AlbumResponse(null, null, null, "Server Error", response.code()));
        }
    }
}
