package com.norrimex.api.services;

import com.norrimex.api.responses.AuthResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface AuthService {
    /**
     * Returns the token and the encoded user, school (company) and batch of a valid login.
     */
    @FormUrlEncoded
    @POST(value = "/api/login")
    Call<AuthResponse> login(@Field("username") String username, @Field("password") String password, @Field("fcm_token") String fcmToken, @Field("device") String device);

    /**
     * Returns the encoded permissions of the signed-in user's role.
     */
    @GET(value = "/api/permission")
    Call<AuthResponse> getPermission(@Query("role") String role);

    /**
     * Returns code and message of the password change of the signed-in user.
     */
    @FormUrlEncoded
    @POST(value = "/api/update-password")
    Call<AuthResponse> updatePassword(@Field("old_password") String oldPassword, @Field("password") String password, @Field("password_confirmation") String confirmation);
}
