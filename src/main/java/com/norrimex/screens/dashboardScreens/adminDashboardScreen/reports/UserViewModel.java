package com.norrimex.screens.dashboardScreens.adminDashboardScreen.reports;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.MutableLiveData;

import com.norrimex.api.ApiClient;
import com.norrimex.api.models.Me;
import com.norrimex.api.models.UpdatePicResponse;
import com.norrimex.api.responses.UserResponse;
import com.norrimex.api.services.UserService;
import com.google.gson.GsonBuilder;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Holds the user-list, picture-update and profile results for the reports screens. The user list
 * is requested by fetchUsers with the type the screen shows.
 */
public final class UserViewModel extends ViewModel {
    public final MutableLiveData<UserResponse> users = new MutableLiveData<>();
    public final MutableLiveData<UpdatePicResponse> picUpdate = new MutableLiveData<>();
    public MutableLiveData<Me> me = new MutableLiveData<>();

    public UserService userService;

    public UserViewModel(String token) {
        // 12 is the default-argument mask: the last two parameters keep their defaults
        userService = (UserService) ApiClient.createService$default(UserService.class, token, null, 12);
    }

    /**
     * Every outcome hands a UserResponse to users: the body, the parsed error body, or a fallback
     * built around an error text.
     */
    public final void fetchUsers(String type) {
        userService.users(type)
                .enqueue(new Callback<UserResponse>() {
                    @Override
                    public void onResponse(Call<UserResponse> call, Response<UserResponse> response) {
                        if (!response.isSuccessful()) {
                            // Error bodies are parsed as the response type; anything unparsable reports a server error
                            try {
                                UserResponse userResponse = new GsonBuilder().create()
                                        .fromJson(response.errorBody() != null ? response.errorBody().string() : null, UserResponse.class);
                                users.setValue(userResponse);
                            } catch (Exception e) {
                                users.setValue(new UserResponse(null, null, null, "Server Error", 200));
                            }
                        } else
                            users.setValue(response.body());
                    }

                    @Override
                    public void onFailure(Call<UserResponse> call, Throwable t) {
                        // The throwable's localized message can itself be null.
                        users.setValue(new UserResponse(null, null, null, t.getLocalizedMessage(), 200));
                    }
                });
    }

    /**
     * Requests the signed-in user's profile; MeCallback posts it into me.
     */
    public final MutableLiveData<Me> getMe() {
        userService.me().enqueue(new MeCallback(this));
        return me;
    }

    /**
     * Uploads a new profile picture; PicUploadCallback posts the reply into picUpdate.
     */
    public final MutableLiveData<UpdatePicResponse> updateProfileImage(MultipartBody.Part image) {
        userService.updateProfileImage(image).enqueue(new PicUploadCallback(this));
        return picUpdate;
    }
}
