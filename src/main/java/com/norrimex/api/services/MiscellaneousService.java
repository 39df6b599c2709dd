package com.norrimex.api.services;

import com.norrimex.api.responses.MiscellaneousResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface MiscellaneousService {
    /**
     * The quote of the day of the school with this domain. MainActivity calls it without a token.
     */
    @GET(value = "/api/quote")
    Call<MiscellaneousResponse.QuoteResponse> quotes(@Query("domain") String domain);
}
