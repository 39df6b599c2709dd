package com.norrimex.api.services;

import com.norrimex.api.responses.BatchResponse;

import retrofit2.Call;
import retrofit2.http.GET;

public interface MainService {
    /**
     * The school's batches (academic years); the current one has is_current_batch set. The school
     * is the one of the Domain header, and no token is needed.
     */
    @GET(value = "/api/batch")
    Call<BatchResponse> batches();
}
