package com.norrimex.api.services;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface DeviceService {
    /**
     * Records this phone's messaging token; device is a DeviceModel as JSON.
     */
    @FormUrlEncoded
    @POST(value = "/api/device")
    Call<ResponseBody> updateFCM(@Field("fcm_token") String token, @Field("device") String device);
}
