/*
 * Holds session state that screens share (user, school, selected batch, role, quote, token,
 * children) and the Retrofit service built from it. Network results are published through three
 * LiveData fields that observers watch. mainService starts with an empty token and no batch id.
 * refreshService rebuilds it from the current token and batch, so it must be called after either
 * one changes. QuoteCallback and BatchCallback each turn a Retrofit outcome into one value on
 * their LiveData: the success body, the error body parsed as the same type, or a placeholder
 * carrying a message. fetchSchool does the same for the school through its own anonymous callback.
 */
package com.norrimex;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.norrimex.api.ApiClient;
import com.norrimex.api.models.BatchModel;
import com.norrimex.api.models.ChildrenModel;
import com.norrimex.api.models.QuoteModel;
import com.norrimex.api.models.RoleModel;
import com.norrimex.api.models.SchoolModel;
import com.norrimex.api.models.UserModel;
import com.norrimex.api.responses.BatchResponse;
import com.norrimex.api.responses.MiscellaneousResponse;
import com.norrimex.api.services.MainService;
import com.norrimex.api.services.SchoolService;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class MainViewModel extends ViewModel {

    /**
     * Each completed request leads to one setValue on its LiveData, whether it succeeded or
     * failed, so observers can treat any posted value as the end of that request.
     */
    public final MutableLiveData<BatchResponse> batchLiveData = new MutableLiveData<>();
    public final MutableLiveData<SchoolModel> schoolLiveData = new MutableLiveData<>();
    public final MutableLiveData<MiscellaneousResponse.QuoteResponse> quoteLiveData = new MutableLiveData<>();
    public UserModel user;
    public SchoolModel school;
    public BatchModel batch;
    ArrayList<BatchModel> batches;
    public QuoteModel quote;
    public String selectedTitle;
    public ArrayList<RoleModel> roles;
    public RoleModel role;

    /**
     * Starts empty rather than null, and setToken rejects null through the Kotlin parameter check,
     * so refreshService normally receives a non-null token.
     */
    public String token = "";
    /**
     * Starts as an empty list and setChildren rejects null, so callers going through the setter
     * can iterate it without a null check.
     */
    public ArrayList<ChildrenModel> children = new ArrayList<>();

    public ArrayList<String> batchNames;

    /**
     * Built from an empty token and a null batch id; this instance stays in use until
     * refreshService replaces it.
     */
    public MainService mainService = (MainService) ApiClient.createService$default(MainService.class, "", null, 8);

    /**
     * These static accessors let the static nested callbacks reach the LiveData of the view model
     * instance they were given.
     */
    public static final MutableLiveData getBatchLiveData(MainViewModel viewModel) {
        return viewModel.batchLiveData;
    }

    public static final MutableLiveData getSchoolLiveData(MainViewModel viewModel) {
        return viewModel.schoolLiveData;
    }

    public static final MutableLiveData getQuoteLiveData(MainViewModel viewModel) {
        return viewModel.quoteLiveData;
    }

    public final void setToken(String token) {
        Intrinsics.checkParameterIsNotNull(token, "<set-?>");
        this.token = token;
    }

    public final void setChildren(ArrayList<ChildrenModel> children) {
        Intrinsics.checkParameterIsNotNull(children, "<set-?>");
        this.children = children;
    }

    public final void setRole(RoleModel role) {
        this.role = role;
    }

    public final void setRoles(ArrayList<RoleModel> roles) {
        this.roles = roles;
    }

    public final void setUser(UserModel user) {
        this.user = user;
    }

    public final void setQuote(QuoteModel quote) {
        this.quote = quote;
    }

    /**
     * Reads token and batch at call time, so it must run after setToken or a batch change for the
     * new service to carry them. With no batch selected, a null id is passed instead of failing.
     * Code that kept the old mainService reference keeps using the old service.
     */
    public final void refreshService() {
        String str = this.token;
        BatchModel batchModel = this.batch;
        mainService = (MainService) ApiClient.createService$default(MainService.class, str, batchModel != null ? Long.valueOf(batchModel.getId()) : null, 8);
    }

    /**
     * Turns the outcome of a quote request into one QuoteResponse on the view model's
     * quoteLiveData. Retrofit on Android delivers enqueue callbacks on the main thread, which
     * LiveData.setValue requires.
     */
    public static final class QuoteCallback implements Callback<MiscellaneousResponse.QuoteResponse> {
        final MainViewModel viewModel;

        QuoteCallback(MainViewModel viewModel) {
            this.viewModel = viewModel;
        }

        @Override
        public final void onFailure(Call<MiscellaneousResponse.QuoteResponse> call, Throwable th) {
            Intrinsics.checkParameterIsNotNull(call, "call");
            Intrinsics.checkParameterIsNotNull(th, "t");
            // A network or conversion failure still posts a response object, with null data and
            // the exception's message, so observers read the message field rather than waiting for
            // a null.
            getQuoteLiveData(this.viewModel).setValue(new MiscellaneousResponse.QuoteResponse(null, th.getLocalizedMessage(), 200));
        }

        @Override
        public final void onResponse(Call<MiscellaneousResponse.QuoteResponse> call, Response<MiscellaneousResponse.QuoteResponse> response) {
            MutableLiveData quoteLiveData;
            Object quoteResponse;
            Intrinsics.checkParameterIsNotNull(call, "call");
            Intrinsics.checkParameterIsNotNull(response, "response");
            if (response.isSuccessful()) {
                quoteLiveData = getQuoteLiveData(this.viewModel);
                quoteResponse = response.body();
            } else {
                // A non-2xx reply is read as JSON in the QuoteResponse shape. With no error body,
                // Gson is handed a null string and returns null, so null is posted.
                try {
                    quoteLiveData = getQuoteLiveData(this.viewModel);
                    Gson gson = new GsonBuilder().create();
                    ResponseBody errorBody = response.errorBody();
                    quoteResponse = gson.fromJson(errorBody != null ? errorBody.string() : null, MiscellaneousResponse.QuoteResponse.class);
                } catch (Exception e) {
                    quoteLiveData = getQuoteLiveData(this.viewModel);
                    quoteResponse = new MiscellaneousResponse.QuoteResponse(null, "Server Error", 200);
                }
            }
            // Both branches post from this one point, so each response delivers exactly one value
            // to observers.
            quoteLiveData.setValue(quoteResponse);
        }
    }

    /**
     * Same flow as QuoteCallback, for batch requests: the body on success, the parsed error body
     * otherwise, and a placeholder with a message when the request or the parsing fails.
     */
    public static final class BatchCallback implements Callback<BatchResponse> {
        final MainViewModel viewModel;

        public BatchCallback(MainViewModel viewModel) {
            this.viewModel = viewModel;
        }

        @Override
        public final void onFailure(Call<BatchResponse> call, Throwable th) {
            Intrinsics.checkParameterIsNotNull(call, "call");
            Intrinsics.checkParameterIsNotNull(th, "t");
            // The first three fields stay null and only the message is set, the same layout as the
            // parse-failure placeholder below.
            getBatchLiveData(this.viewModel).setValue(new BatchResponse(null, null, null, th.getLocalizedMessage(), 200));
        }

        @Override
        public final void onResponse(Call<BatchResponse> call, Response<BatchResponse> response) {
            MutableLiveData batchLiveData;
            Object batchResponse;
            Intrinsics.checkParameterIsNotNull(call, "call");
            Intrinsics.checkParameterIsNotNull(response, "response");
            if (response.isSuccessful()) {
                batchLiveData = getBatchLiveData(this.viewModel);
                batchResponse = response.body();
            } else {
                try {
                    batchLiveData = getBatchLiveData(this.viewModel);
                    Gson gson = new GsonBuilder().create();
                    ResponseBody errorBody = response.errorBody();
                    // ResponseBody.string() consumes the stream, so the error body can be read
                    // only once.
                    batchResponse = gson.fromJson(errorBody != null ? errorBody.string() : null, BatchResponse.class);
                } catch (Exception e) {
                    batchLiveData = getBatchLiveData(this.viewModel);
                    batchResponse = new BatchResponse(null, null, null, "Server Error", 200);
                }
            }
            batchLiveData.setValue(batchResponse);
        }
    }

    /**
     * Creates a fresh SchoolService with an empty token and no batch id on every call, so this
     * request does not depend on refreshService having run.
     */
    public final void fetchSchool() {
        ((SchoolService) ApiClient.createService$default(SchoolService.class, "", null, 8)).school().enqueue(new Callback<SchoolModel>() {
            @Override
            public final void onFailure(Call<SchoolModel> call, Throwable t) {
                // A failed request posts null so observers are not left waiting; school keeps its
                // previous value.
                Intrinsics.checkParameterIsNotNull(call, "call");
                Intrinsics.checkParameterIsNotNull(t, "t");
                getSchoolLiveData(MainViewModel.this).setValue(null);
            }

            @Override
            public final void onResponse(Call<SchoolModel> call, Response<SchoolModel> response) {
                Intrinsics.checkParameterIsNotNull(call, "call");
                Intrinsics.checkParameterIsNotNull(response, "response");
                if (response.isSuccessful()) {
                    // Only a successful reply updates the school field; the field and the LiveData
                    // then hold the same object.
                    school = response.body();
                    getSchoolLiveData(MainViewModel.this).setValue(response.body());
                } else {
                    try {
                        ResponseBody errorBody = response.errorBody();
                        // An error reply is parsed as a SchoolModel and posted, but the school
                        // field is left unchanged, so readers of the field still see the last
                        // successful value.
                        getSchoolLiveData(MainViewModel.this).setValue(new GsonBuilder().create().fromJson(errorBody != null ? errorBody.string() : null, SchoolModel.class));
                    } catch (Exception e) {
                        // an unreadable error body posts null, as a missing one does
                        getSchoolLiveData(MainViewModel.this).setValue(null);
                    }
                }
            }
        });
    }
}
