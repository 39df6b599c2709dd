package com.norrimex.screens.miscellaneousScreens.viewmodels;

import androidx.lifecycle.u;

import com.norrimex.api.responses.AlbumResponse;
import com.google.b.f_2;
import com.google.b.g_2;

import e.e.b.Intrinsics;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Callback to listen for album related request to the server
 */
public final class AlbumCallback implements Callback<AlbumResponse> {
    final u<AlbumResponse> liveData;

    /**
     * Exactly one response is handed to liveData for each completed call.
     */
    AlbumCallback(u<AlbumResponse> liveData) {
        this.liveData = liveData;
    }

    @Override
    public final void onFailure(Call<AlbumResponse> call, Throwable t) {
        Intrinsics.b(call, "call");
        Intrinsics.b(t, "t");
        // Transport failures use status 500 here, while the view models' inline callbacks use 0
        // for the same case.
        this.liveData.b(new AlbumResponse(null, null, null, t.getLocalizedMessage(), 500));
    }

    @Override
    public final void onResponse(Call<AlbumResponse> call, Response<AlbumResponse> response) {
        Intrinsics.b(call, "call");
        Intrinsics.b(response, "response");
        if (response.isSuccessful()) {
            this.liveData.b(response.body());
            return;
        }
        try {
            u<AlbumResponse> target = this.liveData;
            f_2 gson = new g_2().a();
            ResponseBody errorBody = response.errorBody();
            target.b(gson.a(errorBody != null ? errorBody.string() : null, AlbumResponse.class));
        } catch (Exception e) {
            // When the error body cannot be read or converted, the fallback keeps the response's
            // real HTTP status code.
            this.liveData.b(new AlbumResponse(null, null, null, "Server Error", response.code()));
        }
    }
}
