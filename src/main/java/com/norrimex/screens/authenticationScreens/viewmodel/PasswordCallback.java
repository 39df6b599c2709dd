/*
 * Handles the reply to AuthViewModel.login. A success posts the body, an error posts the parsed
 * error body with its code set to the HTTP status, and a failed call posts the throwable's message
 * with code 0. Each outcome goes to the view model's authResponse as it stands when the reply
 * arrives.
 */
package com.norrimex.screens.authenticationScreens.viewmodel;

import com.norrimex.api.responses.AuthResponse;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import kotlin.jvm.internal.Intrinsics;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class PasswordCallback implements Callback<AuthResponse> {
    @Override
    public final void onFailure(Call<AuthResponse> call, Throwable t) {
        Intrinsics.checkParameterIsNotNull(call, "call");
        Intrinsics.checkParameterIsNotNull(t, "t");
        AuthViewModel.getAuthResponse(viewModel).setValue(new AuthResponse(null, null, null, null, null, t.getLocalizedMessage(), 0));
    }

    @Override
    public final void onResponse(Call<AuthResponse> call, Response<AuthResponse> response) {
        Intrinsics.checkParameterIsNotNull(call, "call");
        Intrinsics.checkParameterIsNotNull(response, "response");
        if (response.isSuccessful()) {
            AuthViewModel.getAuthResponse(viewModel).setValue(response.body());
        } else {
            try {
                Gson gson = new GsonBuilder().create();
                ResponseBody errorBody = response.errorBody();
                AuthResponse responseData = gson.fromJson(errorBody != null ? errorBody.string() : null, AuthResponse.class);
                // With no error body Gson returns null, so setCode throws and the catch posts
                // "Server Error" instead; a readable 401 reply, say, is posted with code 401.
                responseData.setCode(response.code());
                AuthViewModel.getAuthResponse(viewModel).setValue(responseData);
            } catch (Exception e) {
                AuthViewModel.getAuthResponse(viewModel).setValue(new AuthResponse(null, null, null, null, null, "Server Error", response.code()));
            }
        }

    }

    final AuthViewModel viewModel;

    public PasswordCallback(AuthViewModel viewModel) {
        this.viewModel = viewModel;
    }
}
