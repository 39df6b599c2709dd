package com.norrimex.screens.dashboardScreens.teacherDashboardScreen.exam;

import androidx.lifecycle.MutableLiveData;

import com.norrimex.api.responses.Exam;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A success or a readable error body reaches the holder. A transport failure or an unreadable
 * error body posts null, as an error response without a body already does.
 */
public final class PaSaveCallback implements Callback<Exam.PASaveResponse> {
    final MutableLiveData liveData;

    @Override
    public void onFailure(Call<Exam.PASaveResponse> call, Throwable t) {
        System.out.println("Failed to update PA");
        this.liveData.setValue(null);
    }

    @Override
    public void onResponse(Call<Exam.PASaveResponse> call, Response<Exam.PASaveResponse> response) {
        if (response.isSuccessful()) {
            this.liveData.setValue(response.body());
        } else {
            try {
                MutableLiveData target = this.liveData;
                Gson gson = new GsonBuilder().create();
                ResponseBody errorBody = response.errorBody();
                target.setValue(gson.fromJson(errorBody != null ? errorBody.string() : null, Exam.PASaveResponse.class));
            } catch (Exception e) {
                // An unreadable error body is printed and null is posted, so the holder does not
                // keep its previous value.
                System.out.println("Exception " + e.getMessage());
                this.liveData.setValue(null);

            }

        }
    }

    public PaSaveCallback(MutableLiveData liveData) {
        this.liveData = liveData;
    }
}
