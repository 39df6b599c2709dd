/*
 * Delivers each outcome of a notice posting, started by NoticeViewModel.submitNotice, into the one
 * MutableLiveData passed in. The caller of createNotice therefore observes a success body, a
 * parsed error body or a locally built failure record.
 */
package com.norrimex.screens.miscellaneousScreens.viewmodels;

import androidx.lifecycle.MutableLiveData;

import com.norrimex.api.responses.NoticeResponse;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import kotlin.jvm.internal.Intrinsics;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Callback to listen for notice related request
 */
public final class NoticeCallback implements Callback<NoticeResponse> {

    /**
     * Caller-owned holder, set once per request when the callback runs.
     */
    final MutableLiveData<NoticeResponse> liveData;

    NoticeCallback(MutableLiveData<NoticeResponse> liveData) {
        this.liveData = liveData;
    }

    @Override
    public final void onFailure(Call<NoticeResponse> call, Throwable t) {
        Intrinsics.checkParameterIsNotNull(call, "call");
        Intrinsics.checkParameterIsNotNull(t, "t");
        // Transport failure keeps only the localized message, with 500 as the fifth argument.
        liveData.setValue(new NoticeResponse(null, null, null, t.getLocalizedMessage(), 500));
    }

    @Override
    public final void onResponse(Call<NoticeResponse> call, Response<NoticeResponse> response) {
        Intrinsics.checkParameterIsNotNull(call, "call");
        Intrinsics.checkParameterIsNotNull(response, "response");
        if (response.isSuccessful()) {
            liveData.setValue(response.body());
            return;
        }
        try {
            MutableLiveData<NoticeResponse> target = liveData;
            Gson gson = new GsonBuilder().create();
            ResponseBody errorBody = response.errorBody();
            // A missing error body makes Gson return null, and that null is set as the value.
            target.setValue(gson.fromJson(errorBody != null ? errorBody.string() : null, NoticeResponse.class));
        } catch (Exception e) {
            // For an unreadable or unparseable error body, fixed text is stored with the actual
            // HTTP status, e.g. 404 stays 404.
            liveData.setValue(new NoticeResponse(null, null, null, "Server Error", response.code()));
        }
    }
}
