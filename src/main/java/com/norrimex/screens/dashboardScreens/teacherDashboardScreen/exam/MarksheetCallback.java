/*
 * Writes the outcome of a marksheet request into the marksheet holder of the view model it was
 * built with. It follows the same success, error-body and fallback steps as the view model's own
 * load methods.
 */
package com.norrimex.screens.dashboardScreens.teacherDashboardScreen.exam;

import androidx.lifecycle.MutableLiveData;

import com.norrimex.api.responses.Exam;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class MarksheetCallback implements Callback<Exam.MarksheetResponse> {
    final ExamViewModel viewModel;

    public MarksheetCallback(ExamViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void onResponse(Call<Exam.MarksheetResponse> call, Response<Exam.MarksheetResponse> response) {
        if (!response.isSuccessful()) {
            try {
                MutableLiveData liveData = this.viewModel.marksheet;
                Gson gson = new GsonBuilder().create();
                ResponseBody errorBody = response.errorBody();
                // No error body posts null; invalid JSON or a failed read falls to the catch.
                liveData.setValue(gson.fromJson(errorBody != null ? errorBody.string() : null, Exam.MarksheetResponse.class));
                return;
            } catch (Exception e) {
                // This fallback keeps the HTTP status, while a transport failure below is posted
                // with code 0.
                this.viewModel.marksheet.setValue(new Exam.MarksheetResponse(null, null, null, null, "Server Error", response.code()));
            }
        } else {
            this.viewModel.marksheet.setValue(response.body());
        }

    }

    @Override
    public void onFailure(Call<Exam.MarksheetResponse> call, Throwable t) {
        this.viewModel.marksheet.setValue(new Exam.MarksheetResponse(null, null, null, null, t.getLocalizedMessage(), 0));
    }
}
