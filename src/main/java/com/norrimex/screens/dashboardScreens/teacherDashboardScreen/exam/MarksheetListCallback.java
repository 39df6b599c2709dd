/*
 * Posts a successful marksheet-list body into the view model's marksheetList and prints that body.
 * An error status or a transport failure is only printed, so the holder keeps its previous value
 * and observers get no update.
 */
package com.norrimex.screens.dashboardScreens.teacherDashboardScreen.exam;

import com.norrimex.api.responses.Exam;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class MarksheetListCallback implements Callback<Exam.MarksheetListResponse> {
    final ExamViewModel viewModel;

    public MarksheetListCallback(ExamViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void onResponse(Call<Exam.MarksheetListResponse> call, Response<Exam.MarksheetListResponse> response) {
        String message;
        if (response.isSuccessful()) {
            this.viewModel.marksheetList.setValue(response.body());
            message = "Response boddddy " + response.body();
        } else {
            // The error body is not parsed here; only the HTTP reason phrase is printed.
            message = "No bodyy" + response.message();
        }

        System.out.println(message);

    }

    @Override
    public void onFailure(Call<Exam.MarksheetListResponse> call, Throwable t) {
        String message = "Failed" + t.getLocalizedMessage();

        System.out.println(message);

    }
}
