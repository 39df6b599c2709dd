/*
 * A Retrofit callback that copies a successful EodCollection body into the view model's
 * eodCollection LiveData. Transport failures and non-2xx responses are only printed, so the
 * previous value stays.
 */
package com.norrimex.screens.dashboardScreens.adminDashboardScreen.reports;

import com.norrimex.api.responses.AdminResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class EodCollectionCallback implements Callback<AdminResponse.EodCollection> {
    final AdminReportsViewModel viewModel;

    public EodCollectionCallback(AdminReportsViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void onFailure(Call<AdminResponse.EodCollection> call, Throwable t) {
        String s = "Failed";
        System.out.println(s);
    }

    @Override
    public void onResponse(Call<AdminResponse.EodCollection> call, Response<AdminResponse.EodCollection> response) {
        // This is printed before the success check, so for a non-2xx response it shows null,
        // because Retrofit leaves body() empty then.
        String s = "responsee" + response.body();
        System.out.println(s);
        if (response.isSuccessful()) {
            viewModel.eodCollection.setValue(response.body());
        } else {
            String s1 = "Failure";
            System.out.println(s1);
        }
    }
}
