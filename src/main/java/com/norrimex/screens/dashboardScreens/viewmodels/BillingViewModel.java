/*
 * Requests a billing summary once, during construction, and keeps the result in the billing
 * LiveData. The no-argument constructor delegates to the token constructor, so both start the same
 * request. A successful reply posts its body, and an error status posts the error body parsed as a
 * BillingResponse. A transport or parse failure posts a summary of three zeros, so observers
 * receive a value for each completed call.
 */
package com.norrimex.screens.dashboardScreens.viewmodels;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.MutableLiveData;

import com.norrimex.api.ApiClient;
import com.norrimex.api.responses.AccountResponse;
import com.norrimex.api.services.AccountService;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class BillingViewModel extends ViewModel {

    public final MutableLiveData<AccountResponse.BillingResponse> billing = new MutableLiveData<>();

    private AccountService billingService;

    public BillingViewModel() {
        this("");
    }

    public BillingViewModel(String token) {
        super();
        // 12 is the default-argument mask: the last two parameters keep their defaults
        billingService = (AccountService) ApiClient.createService$default(AccountService.class, token, null, 12);

        // All three arguments of billingSummary are null here.
        Call<AccountResponse.BillingResponse> billingCall = billingService.billingSummary(null, null, null);

        billingCall.enqueue(new Callback<AccountResponse.BillingResponse>() {
            @Override
            public final void onFailure(Call<AccountResponse.BillingResponse> call, Throwable t) {

                // Network failures post the three-zero summary rather than a message, so this case
                // looks the same as a parse failure.
                billing.setValue(new AccountResponse.BillingResponse(0.0, 0.0, 0.0));

            }

            @Override
            public final void onResponse(Call<AccountResponse.BillingResponse> call, Response<AccountResponse.BillingResponse> response) {

                if (!response.isSuccessful()) {
                    // Error bodies are parsed as the response type; anything unparsable reports an empty summary
                    try {
                        MutableLiveData<AccountResponse.BillingResponse> liveData = billing;

                        Gson gson = (new GsonBuilder()).create();

                        ResponseBody errorBody = response.errorBody();

                        // A null error body makes Gson return null, and that null is then posted
                        // as the billing value.
                        AccountResponse.BillingResponse billingResponse = gson.fromJson(errorBody != null ? errorBody.string() : null, AccountResponse.BillingResponse.class);

                        liveData.setValue(billingResponse);

                    } catch (Exception e) {
                        billing.setValue(new AccountResponse.BillingResponse(0.0, 0.0, 0.0));
                    }
                } else {
                    billing.setValue(response.body());
                }
            }
        });
    }
}
