/*
 * Delivers the outcome of a request for ExamModel.Gpa into a holder supplied by its creator: the
 * body on success, or the error body read by Gson as the same type on an error status.
 */
package com.norrimex.screens.dashboardScreens.teacherDashboardScreen.exam;

import androidx.lifecycle.MutableLiveData;

import com.norrimex.api.models.ExamModel;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A transport failure prints a message and posts null, so observers of the holder still get an
 * update in that case.
 */
public final class GpaCallback implements Callback<ExamModel.Gpa> {
    /**
     * Shared with the creator, which observes it; this class only writes to it.
     */
    final MutableLiveData liveData;

    @Override
    public void onFailure(Call<ExamModel.Gpa> call, Throwable t) {
        System.out.println("Failed to add remarks");
        this.liveData.setValue(null);
    }

    @Override
    public void onResponse(Call<ExamModel.Gpa> call, Response<ExamModel.Gpa> response) {
        if (response.isSuccessful()) {
            this.liveData.setValue(response.body());
        } else {
            try {
                MutableLiveData target = this.liveData;
                Gson gson = new GsonBuilder().create();
                ResponseBody errorBody = response.errorBody();
                // An error response with no body gives Gson a null string, which it returns as
                // null, so null is posted here as in the failure cases.
                target.setValue(gson.fromJson(errorBody != null ? errorBody.string() : null, ExamModel.Gpa.class));
            } catch (Exception e) {
                // An unreadable error body posts null.
                this.liveData.setValue(null);
            }

        }
    }

    public GpaCallback(MutableLiveData liveData) {
        this.liveData = liveData;
    }
}
