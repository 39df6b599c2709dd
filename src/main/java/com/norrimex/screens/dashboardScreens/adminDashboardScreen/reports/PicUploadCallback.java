/*
 * Takes the reply to a picture upload and posts a successful body into the view model's picUpdate
 * LiveData; transport failures and error statuses are printed to standard output and posted
 * nowhere.
 */
package com.norrimex.screens.dashboardScreens.adminDashboardScreen.reports;

import com.norrimex.api.models.UpdatePicResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class PicUploadCallback implements Callback<UpdatePicResponse> {
    final UserViewModel viewModel;

    public PicUploadCallback(UserViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public final void onFailure(Call<UpdatePicResponse> call, Throwable t) {

        String message = "There is an error. . ." + t.getLocalizedMessage();
        System.out.println(message);

    }

    @Override
    public final void onResponse(Call<UpdatePicResponse> call, Response<UpdatePicResponse> response) {

        if (response.isSuccessful()) {
            viewModel.picUpdate.setValue(response.body());
        } else {
            // Error statuses leave picUpdate untouched; only this printed line reports them.
            String message = "Error While Uploading" + response.errorBody();
            System.out.println(message);
        }

    }

}
