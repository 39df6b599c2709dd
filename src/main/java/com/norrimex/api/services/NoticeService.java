package com.norrimex.api.services;

import com.norrimex.api.responses.NoticeResponse;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

public interface NoticeService {
    /**
     * With a token, the notices for the Role header's role (or all the user's roles); without
     * one, the notices addressed to everyone.
     */
    @GET(value = "/api/notice")
    Call<NoticeResponse> notices();

    /**
     * The notices addressed to everyone of the school with this domain; no token needed.
     */
    @GET(value = "/api/notice-by-domain")
    Call<NoticeResponse> noticesByDomain(@Query("domain") String domain);

    /**
     * role carries the chosen role names as shown in the form, comma separated. The dates are
     * B.S. "yyyy-MM-dd". image may be null: Retrofit then leaves the part out. A created notice
     * comes back with code 201.
     */
    @Multipart
    @POST(value = "/api/notice")
    Call<NoticeResponse> create(@Part("title") RequestBody title, @Part("role") RequestBody role, @Part("description") RequestBody description, @Part("start_date") RequestBody startDate, @Part("end_date") RequestBody endDate, @Part MultipartBody.Part image);
}
