package com.norrimex.screens.miscellaneousScreens.viewmodels;

import androidx.lifecycle.u;

import com.norrimex.api.responses.PhotoResponse;
import com.google.b.f_2;
import com.google.b.g_2;

import e.e.b.Intrinsics;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Callback to listen for photo related request to the server
 */
public final class PhotoCallback implements Callback<PhotoResponse> {
    final u<PhotoResponse> liveData;

    /**
     * Exactly one response is handed to liveData for each completed call.
     */
    public PhotoCallback(u<PhotoResponse> liveData) {
        this.liveData = liveData;
    }

    @Override
    public final void onFailure(Call<PhotoResponse> call, Throwable t) {
        Intrinsics.b(call, "call");
        Intrinsics.b(t, "t");
        // Transport failures use status 500 and the localized message, which may be null.
        this.liveData.b(new PhotoResponse(null, null, null, t.getLocalizedMessage(), 500, null, null, 96, null));
    }

    @Override
    public final void onResponse(Call<PhotoResponse> call, Response<PhotoResponse> response) {
        Intrinsics.b(call, "call");
        Intrinsics.b(response, "response");
        if (response.isSuccessful()) {
            this.liveData.b(response.body());
            return;
        }
        try {
            u<PhotoResponse> target = this.liveData;
            f_2 gson = new g_2().a();
            ResponseBody errorBody = response.errorBody();
            target.b(gson.a(errorBody != null ? errorBody.string() : null, PhotoResponse.class));
        } catch (Exception e) {
            // An unreadable or unconvertible error body keeps the response's real status code with
            // a generic message.
            this.liveData.b(new PhotoResponse(null, null, null, "Server Error", response.code(), null, null, 96, null));
        }
    }
}
