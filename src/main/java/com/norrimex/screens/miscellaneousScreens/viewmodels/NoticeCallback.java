package com.norrimex.screens.miscellaneousScreens.viewmodels;

import androidx.lifecycle.u;

import com.norrimex.api.responses.NoticeResponse;
import com.google.b.f_2;
import com.google.b.g_2;

import e.e.b.Intrinsics;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Callback to listen for notice related request
 */
public final class NoticeCallback implements Callback<NoticeResponse> {

    final u<NoticeResponse> liveData;

    /**
     * Exactly one response is handed to liveData for each completed call.
     */
    NoticeCallback(u<NoticeResponse> liveData) {
        this.liveData = liveData;
    }

    @Override
    public final void onFailure(Call<NoticeResponse> call, Throwable t) {
        Intrinsics.b(call, "call");
        Intrinsics.b(t, "t");
        // Transport failures use status 500 and the localized message, which may be null.
        liveData.b(new NoticeResponse(null, null, null, t.getLocalizedMessage(), 500));
    }

    @Override
    public final void onResponse(Call<NoticeResponse> call, Response<NoticeResponse> response) {
        Intrinsics.b(call, "call");
        Intrinsics.b(response, "response");
        if (response.isSuccessful()) {
            liveData.b(response.body());
            return;
        }
        try {
            u<NoticeResponse> target = liveData;
            f_2 gson = new g_2().a();
            ResponseBody errorBody = response.errorBody();
            target.b(gson.a(errorBody != null ? errorBody.string() : null, NoticeResponse.class));
        } catch (Exception e) {
            // When the error body cannot be read or converted, the real HTTP status is kept
            // alongside a generic message.
            liveData.b(new NoticeResponse(null, null, null, "Server Error", response.code()));
        }
    }
}
