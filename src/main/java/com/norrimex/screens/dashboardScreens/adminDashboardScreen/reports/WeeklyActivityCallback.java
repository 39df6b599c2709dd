/*
 * A Retrofit callback for the weekly activity report that writes a successful body into the
 * MutableLiveData the caller supplies. Transport failures and non-2xx responses only print, so the
 * LiveData keeps its previous value.
 */
package com.norrimex.screens.dashboardScreens.adminDashboardScreen.reports;

import androidx.lifecycle.MutableLiveData;

import com.norrimex.api.responses.AdminResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class WeeklyActivityCallback implements Callback<AdminResponse.WeeklyActivityReport> {

    /**
     * Declared with a raw type, so any MutableLiveData is accepted. Its observers must expect
     * WeeklyActivityReport values.
     */
    final MutableLiveData liveData;

    public WeeklyActivityCallback(MutableLiveData liveData) {
        this.liveData = liveData;
    }

    @Override
    public void onFailure(Call<AdminResponse.WeeklyActivityReport> call, Throwable t) {
        System.out.println((Object) "Error");
    }

    @Override
    public void onResponse(Call<AdminResponse.WeeklyActivityReport> call, Response<AdminResponse.WeeklyActivityReport> response) {
        if (response.isSuccessful()) {
            // setValue must run on the main thread, which is where Retrofit on Android delivers
            // callbacks by default.
            liveData.setValue(response.body());

        } else {
            String s = "Error " + response.errorBody();
            System.out.println((Object) s);
        }
    }

}
