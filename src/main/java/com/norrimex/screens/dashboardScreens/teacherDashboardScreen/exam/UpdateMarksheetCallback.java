/*
 * Does MarksheetCallback's work for one update request, but writes into the holder passed in
 * rather than the view model's marksheet, so each updateMarksheet call reports on its own holder.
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

public final class UpdateMarksheetCallback implements Callback<Exam.MarksheetResponse> {
    final MutableLiveData liveData;

    @Override
    public void onResponse(Call<Exam.MarksheetResponse> call, Response<Exam.MarksheetResponse> response) {
        if (!response.isSuccessful()) {
            try {
                MutableLiveData target = this.liveData;
                Gson gson = new GsonBuilder().create();
                ResponseBody errorBody = response.errorBody();
                // No error body posts null; invalid JSON or a failed read goes to the catch, which
                // posts Server Error with the HTTP status.
                target.setValue(gson.fromJson(errorBody != null ? errorBody.string() : null, Exam.MarksheetResponse.class));
                return;
            } catch (Exception e) {
                this.liveData.setValue(new Exam.MarksheetResponse(null, null, null, null, "Server Error", response.code()));
            }
        } else {
            this.liveData.setValue(response.body());
        }

    }

    @Override
    public void onFailure(Call<Exam.MarksheetResponse> call, Throwable t) {
        // Transport failures carry code 0, which no HTTP response has, so observers can tell them
        // from server replies by code.
        this.liveData.setValue(new Exam.MarksheetResponse(null, null, null, null, t.getLocalizedMessage(), 0));
    }

    /**
     * Package-private, so only code in this package, such as updateMarksheet, can construct it.
     */
    UpdateMarksheetCallback(MutableLiveData liveData) {
        this.liveData = liveData;
    }
}
