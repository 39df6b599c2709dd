package com.norrimex.api.services;

import com.norrimex.api.responses.AccountResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface AccountService {
    /**
     * Returns the batch's billing, collection and due totals; null filters leave the query out.
     */
    @GET(value = "/api/billing/summary")
    Call<AccountResponse.BillingResponse> billingSummary(@Query("fromDate") String fromDate, @Query("toDate") String toDate, @Query("gradeId") Long gradeId);
}
