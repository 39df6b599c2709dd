package com.norrimex.api.services;

import com.norrimex.api.responses.RoleResponse;

import retrofit2.Call;
import retrofit2.http.GET;

public interface RoleService {
    /**
     * Returns the school's roles with their user counts.
     */
    @GET(value = "/api/role")
    Call<RoleResponse> roles();
}
