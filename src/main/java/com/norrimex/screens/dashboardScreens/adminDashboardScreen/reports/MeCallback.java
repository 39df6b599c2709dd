/*
 * Takes the reply to a profile request and, on an HTTP success, stores its body in the view
 * model's me LiveData; transport failures and error statuses are only logged.
 */
package com.norrimex.screens.dashboardScreens.adminDashboardScreen.reports;

import android.util.Log;

import com.norrimex.api.models.Me;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class MeCallback implements Callback<Me> {
    final UserViewModel viewModel;

    public MeCallback(UserViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public final void onFailure(Call<Me> call, Throwable t) {

        Log.i("Marlow", "Failed");

    }

    @Override
    public final void onResponse(Call<Me> call, Response<Me> response) {

        // Non-success replies leave me unchanged, so its observers get no update.
        if (response.isSuccessful())
            viewModel.me.setValue(response.body());
        else Log.i("Marlow", "Failed");

    }

}
