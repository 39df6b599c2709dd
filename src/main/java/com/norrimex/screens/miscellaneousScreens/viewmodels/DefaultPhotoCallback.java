/*
 * Maps the outcome of a photo request onto the albumPhotos field of the PhotoViewModel it was
 * built with, instead of onto a holder of its own. PhotoViewModel.createSlider uses it, so slider
 * creation results reach whoever observes albumPhotos. Transport failures, parsed error bodies and
 * unreadable bodies all arrive as PhotoResponse values, and the records built here carry 0 as the
 * fifth argument.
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

public final class DefaultPhotoCallback implements Callback<PhotoResponse> {
    /**
     * The view model whose albumPhotos field receives the result; the callback keeps a reference
     * to it until the request completes.
     */
    final PhotoViewModel viewModel;

    public DefaultPhotoCallback(PhotoViewModel photoViewModel) {
        this.viewModel = photoViewModel;
    }

    @Override
    public final void onFailure(Call<PhotoResponse> call, Throwable t) {
        Intrinsics.checkParameterIsNotNull(call, "call");
        Intrinsics.checkParameterIsNotNull(t, "t");
        this.viewModel.albumPhotos.setValue(new PhotoResponse(null, null, null, t.getLocalizedMessage(), 0, null, null));
    }

    @Override
    public final void onResponse(Call<PhotoResponse> call, Response<PhotoResponse> response) {
        MutableLiveData target;
        Object body;
        Intrinsics.checkParameterIsNotNull(call, "call");
        Intrinsics.checkParameterIsNotNull(response, "response");
        if (!response.isSuccessful()) {
            try {
                MutableLiveData errorTarget = this.viewModel.albumPhotos;
                Gson gson = new GsonBuilder().create();
                ResponseBody errorBody = response.errorBody();
                // The parsed error body is set and the method returns early. A null error body
                // gives Gson a null string, so the value becomes null.
                errorTarget.setValue(gson.fromJson(errorBody != null ? errorBody.string() : null, PhotoResponse.class));
                return;
            } catch (Exception e) {
                target = this.viewModel.albumPhotos;
                // Fallback for an error body that can't be read or parsed. Unlike PhotoCallback,
                // it does not keep the HTTP status.
                body = new PhotoResponse(null, null, null, "Server Error", 0, null, null);
            }
        } else {
            target = this.viewModel.albumPhotos;
            body = response.body();
        }
        target.setValue(body);
    }
}
