/*
 * Posts a successful body into the view model's paResult holder and prints it. An error status or
 * a transport failure prints a fixed line and leaves paResult unchanged, so observers are not
 * notified.
 */
package com.norrimex.screens.dashboardScreens.teacherDashboardScreen.exam;

import com.norrimex.api.responses.Exam;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class PaCallback implements Callback<Exam.PAResponse> {
    final ExamViewModel viewModel;

    @Override
    public void onResponse(Call<Exam.PAResponse> call, Response<Exam.PAResponse> response) {
        if (response.isSuccessful()) {
            this.viewModel.paResult.setValue(response.body());
            String message = "Responseeeee" + response.body();

            System.out.println(message);

        } else {
            System.out.println("No body");

        }

    }

    @Override
    public void onFailure(Call<Exam.PAResponse> call, Throwable t) {

        System.out.println("Failed");

    }

    public PaCallback(ExamViewModel viewModel) {
        this.viewModel = viewModel;
    }
}
