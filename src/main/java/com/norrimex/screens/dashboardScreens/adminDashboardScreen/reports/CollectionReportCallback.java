/*
 * A Retrofit callback that stores a collection report in the given view model's collectionReport
 * LiveData when the call succeeds. Transport failures and non-2xx responses only print to standard
 * output, so the previous value remains.
 */
package com.norrimex.screens.dashboardScreens.adminDashboardScreen.reports;

import com.norrimex.api.responses.AdminResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class CollectionReportCallback implements Callback<AdminResponse.CollectionReport> {
    final AdminReportsViewModel viewModel;

    public CollectionReportCallback(AdminReportsViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void onFailure(Call<AdminResponse.CollectionReport> call, Throwable t) {
        String s = "Failed";
        System.out.println(s);
    }

    @Override
    public void onResponse(Call<AdminResponse.CollectionReport> call, Response<AdminResponse.CollectionReport> response) {
        if (response.isSuccessful()) {
            viewModel.collectionReport.setValue(response.body());
        } else {
            // For a non-2xx response Retrofit leaves body() null, so this line prints null. The
            // error body and the whole response are printed next.
            String s1 = "responseeeeeee" + response.body();
            System.out.println(s1);
            String s2 = "responseeeeeee" + response.errorBody();
            System.out.println(s2);
            String s3 = "responseeeeeee" + response;
            System.out.println(s3);
        }
    }
}
