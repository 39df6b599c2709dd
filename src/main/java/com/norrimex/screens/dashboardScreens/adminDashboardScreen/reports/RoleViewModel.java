/*
 * Loads the role list as soon as the view model is built and exposes each outcome through the
 * roles LiveData. Success posts the body. An error status posts the error body parsed as a
 * RoleResponse. A parse or transport failure posts a RoleResponse whose first three fields are
 * null and which carries a message.
 */
package com.norrimex.screens.dashboardScreens.adminDashboardScreen.reports;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.MutableLiveData;

import com.norrimex.api.ApiClient;
import com.norrimex.api.responses.RoleResponse;
import com.norrimex.api.services.RoleService;
import com.google.gson.GsonBuilder;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class RoleViewModel extends ViewModel {

    public final MutableLiveData<RoleResponse> roles = new MutableLiveData<>();

    /**
     * Built once in the constructor from the token; fetchRoles reuses it for every request.
     */
    private RoleService roleService;

    public RoleViewModel(String token) {
        // 12 is the default-argument mask: the last two parameters keep their defaults
        roleService = (RoleService) ApiClient.createService$default(RoleService.class, token, null, 12);
        // The request runs asynchronously, so roles has no value yet when the constructor returns.
        fetchRoles();
    }

    public final void fetchRoles() {
        roleService.roles().enqueue(new Callback<RoleResponse>() {
            @Override
            public void onResponse(Call<RoleResponse> call, Response<RoleResponse> response) {
                if (!response.isSuccessful()) {

                    // Error bodies are parsed as the response type; anything unparsable reports a server error
                    try {

                        RoleResponse roleResponse =
                                new GsonBuilder().create()
                                        .fromJson(response.errorBody() != null ? response.errorBody().string() : null, RoleResponse.class);
                        roles.setValue(roleResponse);

                    } catch (Exception e) {
                        roles.setValue(new RoleResponse(null, null, null, "Server Error", 200));

                    }

                } else {
                    roles.setValue(response.body());
                }
            }

            @Override
            public void onFailure(Call<RoleResponse> call, Throwable t) {
                roles.setValue(new RoleResponse(null, null, null, t.getLocalizedMessage(), 200));
            }
        });

    }
}
