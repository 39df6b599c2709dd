package com.norrimex.api.services;

import com.norrimex.api.models.SchoolModel;

import retrofit2.Call;
import retrofit2.http.GET;

public interface SchoolService {
    /**
     * The school of the Domain header, as a bare SchoolModel (not wrapped in data).
     */
    @GET(value = "/api/school")
    Call<SchoolModel> school();
}
