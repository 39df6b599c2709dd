/*
 * Sends login, password-change and permission requests through Retrofit and turns each outcome
 * into an AuthResponse on a LiveData stream. A success posts the parsed body, and an HTTP error
 * posts the error body parsed with Gson. A failed call posts the throwable's message with code 0,
 * and an unreadable error body becomes "Server Error" with the HTTP status. login and
 * updatePassword write into the authResponse field, which is replaced before each request, while
 * fetchPermission answers on a stream it creates and returns. setValue is used, which relies on
 * Retrofit's Android callbacks arriving on the main thread.
 */
package com.norrimex.screens.authenticationScreens.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.norrimex.api.ApiClient;
import com.norrimex.api.responses.AuthResponse;
import com.norrimex.api.services.AuthService;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import kotlin.jvm.internal.Intrinsics;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Each login, password update and permission check gets a fresh result stream, so an observer
 * sees only its own call's reply, never an earlier one.
 */
public final class AuthViewModel extends ViewModel {
    /**
     * Built once in the constructor from its token; login and updatePassword use it,
     * fetchPermission does not.
     */
    public AuthService authService;
    /**
     * Replaced by login and updatePassword before each request, so an observer must read it after
     * the call.
     */
    public MutableLiveData<AuthResponse> authResponse;

    /**
     * Static accessor that lets the anonymous callbacks and PasswordCallback reach the current
     * result stream.
     */
    public static final MutableLiveData<AuthResponse> getAuthResponse(AuthViewModel viewModel) {
        return viewModel.authResponse;
    }

    /**
     * Builds a separate service from the token passed here on every call and answers on a new
     * stream that is never stored in authResponse, so its replies stay apart from login replies.
     */
    public MutableLiveData<AuthResponse> fetchPermission(String token, String role) {
        Intrinsics.checkParameterIsNotNull(token, "token");
        Intrinsics.checkParameterIsNotNull(role, "role");
        final MutableLiveData<AuthResponse> liveData = new MutableLiveData<>();
        ((AuthService) ApiClient.createService$default(AuthService.class, token, null, 12)).getPermission(role).enqueue(new Callback<AuthResponse>() {
            @Override
            public final void onFailure(Call<AuthResponse> call, Throwable t) {
                Intrinsics.checkParameterIsNotNull(call, "call");
                Intrinsics.checkParameterIsNotNull(t, "t");
                // A failed call has no HTTP status, so code 0 marks it.
                AuthResponse authResponse = new AuthResponse(null, null, null, null, null, t.getLocalizedMessage(), 0);
                liveData.setValue(authResponse);
            }

            @Override
            public final void onResponse(Call<AuthResponse> call, Response<AuthResponse> response) {
                Intrinsics.checkParameterIsNotNull(call, "call");
                Intrinsics.checkParameterIsNotNull(response, "response");
                AuthResponse authResponse;
                if (response.isSuccessful()) {
                    authResponse = response.body();
                    liveData.setValue(authResponse);
                } else {
                    try {
                        Gson gson = new GsonBuilder().create();
                        ResponseBody errorBody = response.errorBody();
                        // The parsed error body is posted as it is, with no code taken from the
                        // HTTP status; with no error body Gson gets null and returns null, so null
                        // is posted.
                        authResponse = gson.fromJson(errorBody != null ? errorBody.string() : null, AuthResponse.class);
                        liveData.setValue(authResponse);
                    } catch (Exception e) {
                        // Reached when reading the body throws or its JSON does not fit
                        // AuthResponse; the HTTP status, such as 500, becomes the code.
                        authResponse = new AuthResponse(null, null, null, null, null, "Server Error", response.code());
                        liveData.setValue(authResponse);
                    }
                }

            }
        });
        return liveData;
    }

    /**
     * Posts the login reply into a fresh authResponse; an error reply keeps its HTTP status.
     */
    public final void login(String username, String password, String fcmToken, String device) {
        // Must come before enqueue: PasswordCallback looks the field up when the reply arrives, so
        // the reply lands in this stream, or in a later one if another request replaces it first.
        this.authResponse = new MutableLiveData<>();
        this.authService.login(username, password, fcmToken, device).enqueue(new PasswordCallback(this));
    }

    /**
     * The result goes to a fresh authResponse, which is returned, so an observer of one call never
     * sees the reply to the one before.
     */
    public final LiveData<AuthResponse> updatePassword(String oldPassword, String password, String confirmation) {
        Intrinsics.checkParameterIsNotNull(oldPassword, "oldPassword");
        Intrinsics.checkParameterIsNotNull(password, "password");
        Intrinsics.checkParameterIsNotNull(confirmation, "confirmation");
        AuthService service = this.authService;
        if (service == null) {
            Intrinsics.throwNpe();
        }
        final MutableLiveData<AuthResponse> result = new MutableLiveData<>();
        this.authResponse = result;

        service.updatePassword(oldPassword, password, confirmation).enqueue(new Callback<AuthResponse>() {
            @Override
            public final void onFailure(Call<AuthResponse> call, Throwable t) {
                Intrinsics.checkParameterIsNotNull(call, "call");
                Intrinsics.checkParameterIsNotNull(t, "t");
                result.setValue(new AuthResponse(null, null, null, null, null, t.getLocalizedMessage(), 0));
            }

            @Override
            public final void onResponse(Call<AuthResponse> call, Response<AuthResponse> response) {
                Intrinsics.checkParameterIsNotNull(call, "call");
                Intrinsics.checkParameterIsNotNull(response, "response");
                if (response.isSuccessful()) {
                    result.setValue(response.body());
                } else {
                    try {
                        Gson gson = new GsonBuilder().create();
                        ResponseBody errorBody = response.errorBody();
                        AuthResponse responseData = gson.fromJson(errorBody != null ? errorBody.string() : null, AuthResponse.class);
                        // Any parsed error reply is marked 422 whatever status the server sent; a
                        // null parse makes setCode throw, and the catch below posts "Server Error"
                        // with the real status.
                        responseData.setCode(422);
                        result.setValue(responseData);
                    } catch (Exception e) {
                        result.setValue(new AuthResponse(null, null, null, null, null, "Server Error", response.code()));
                    }
                }

            }
        });
        return this.authResponse;
    }

    public AuthViewModel() {
        // Built without a token (login), unlike the client in fetchPermission.
        this("");
    }

    /**
     * The dashboards' password change sends the signed-in user's token.
     */
    public AuthViewModel(String token) {
        ApiClient apiClient = ApiClient.INSTANCE;
        // The token is fixed into the client here, so a different token needs a new view model.
        this.authService = (AuthService) ApiClient.createService$default(AuthService.class, token, null, 8);
        this.authResponse = new MutableLiveData<>();
    }
}
