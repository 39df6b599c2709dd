package com.norrimex.api.services;

import com.norrimex.api.models.Me;
import com.norrimex.api.models.UpdatePicResponse;
import com.norrimex.api.responses.UserResponse;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

public interface UserService {
    /**
     * Returns the users of one type ("staff", "guardian"; "" for all).
     */
    @GET(value = "/api/user")
    Call<UserResponse> users(@Query("type") String type);

    /**
     * Returns the signed-in user's profile.
     */
    @GET(value = "/api/me")
    Call<Me> me();

    /**
     * Returns code and message of the signed-in user's new profile picture (part "image").
     */
    @Multipart
    @POST(value = "/api/me/profile-image")
    Call<UpdatePicResponse> updateProfileImage(@Part MultipartBody.Part image);
}
