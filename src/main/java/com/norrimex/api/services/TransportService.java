package com.norrimex.api.services;

import com.norrimex.api.responses.TransportResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface TransportService {
    /**
     * Returns the routes, fares and discounts of one grade's and section's students.
     */
    @GET(value = "/api/transport")
    Call<TransportResponse.Transport> fetchTransportDetails(@Query("gradeId") long gradeId, @Query("sectionId") long sectionId);
}
