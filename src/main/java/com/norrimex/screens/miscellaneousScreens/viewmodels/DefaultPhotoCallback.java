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
 * Hands every outcome of a photo request to viewModel.albumPhotos, so the caller must observe that
 * holder on this same view model instance. Locally built responses carry status 0, unlike
 * PhotoCallback, which uses 500 or the HTTP code.
 */
public final class DefaultPhotoCallback implements Callback<PhotoResponse> {
    final PhotoViewModel viewModel;

    public DefaultPhotoCallback(PhotoViewModel photoViewModel) {
        this.viewModel = photoViewModel;
    }

    @Override
    public final void onFailure(Call<PhotoResponse> call, Throwable t) {
        Intrinsics.b(call, "call");
        Intrinsics.b(t, "t");
        this.viewModel.albumPhotos.b(new PhotoResponse(null, null, null, t.getLocalizedMessage(), 0, null, null, 112, null));
    }

    @Override
    public final void onResponse(Call<PhotoResponse> call, Response<PhotoResponse> response) {
        u target;
        Object body;
        Intrinsics.b(call, "call");
        Intrinsics.b(response, "response");
        if (!response.isSuccessful()) {
            try {
                u errorTarget = this.viewModel.albumPhotos;
                f_2 gson = new g_2().a();
                ResponseBody errorBody = response.errorBody();
                // A non-2xx error body is read into a PhotoResponse; the return prevents the
                // shared hand-off below from running a second time.
                errorTarget.b(gson.a(errorBody != null ? errorBody.string() : null, PhotoResponse.class));
                return;
            } catch (Exception e) {
                // Reading or converting the error body threw, so a generic message replaces it.
                target = this.viewModel.albumPhotos;
                body = new PhotoResponse(null, null, null, "Server Error", 0, null, null, 112, null);
            }
        } else {
            target = this.viewModel.albumPhotos;
            body = response.body();
        }
        target.b(body);
    }
}
