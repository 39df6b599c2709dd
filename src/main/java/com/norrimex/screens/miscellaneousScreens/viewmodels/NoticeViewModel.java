/*
 * Loads notices into the shared notices LiveData and posts new notices, each posting getting its
 * own holder that NoticeCallback fills. Construction builds a NoticeService with the auth token
 * and runs exactly one load: loadNoticesByDomain when byDomain is true, otherwise loadNotices.
 * Both loaders write notices with the same outcome mapping, so a later response replaces what
 * observers saw and the last one to arrive wins. The anonymous callbacks reach notices through the
 * static accessor, and every failure is reported as a NoticeResponse value rather than thrown.
 */
package com.norrimex.screens.miscellaneousScreens.viewmodels;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.MutableLiveData;

import com.norrimex.api.ApiClient;
import com.norrimex.api.responses.NoticeResponse;
import com.norrimex.api.services.NoticeService;
import com.norrimex.helpers.DomainHelper;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import kotlin.jvm.internal.Intrinsics;

import okhttp3.ResponseBody;
import okhttp3.RequestBody;
import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class NoticeViewModel extends ViewModel {
    /**
     * Shared result of both loaders; it is assigned in the constructor before any load starts.
     */
    public final MutableLiveData<NoticeResponse> notices;
    private NoticeService noticeService;

    public NoticeViewModel() {
        // Mask 3 sets bits 1 and 2, so the token becomes "" and byDomain becomes false, which runs
        // loadNotices.
        this(null, false, 3);
    }

    private NoticeViewModel(String authToken, boolean byDomain) {
        // The token must be non-null here. The mask constructor substitutes an empty string, not
        // null, when bit 1 is set.
        Intrinsics.checkParameterIsNotNull(authToken, "authToken");
        this.notices = new MutableLiveData<>();
        ApiClient apiClient = ApiClient.INSTANCE;
        this.noticeService = (NoticeService) ApiClient.createService$default(NoticeService.class, authToken, null, 12);
        // Exactly one of the two loaders runs per construction.
        if (byDomain) {
            loadNoticesByDomain();
        } else {
            loadNotices();
        }
    }

    public NoticeViewModel(String authToken, boolean byDomain, int mask) {
        // Bit 1 replaces the token with "", and bit 2 forces byDomain to false. For example, mask
        // 2 with byDomain true still loads through loadNotices.
        this((mask & 1) != 0 ? "" : authToken, (mask & 2) != 0 ? false : byDomain);
    }

    /**
     * Static read of notices used by the anonymous callbacks; it returns the same object as the
     * public field.
     */
    public static final MutableLiveData access$getNotices$p(NoticeViewModel noticeViewModel) {
        return noticeViewModel.notices;
    }

    private final MutableLiveData<NoticeResponse> submitNotice(RequestBody title, RequestBody role, RequestBody description, RequestBody startDate, RequestBody endDate, MultipartBody.Part part) {
        // A new holder per posting keeps parallel postings independent of each other and of the
        // shared notices field.
        final MutableLiveData<NoticeResponse> liveData = new MutableLiveData<>();
        NoticeService noticeService2 = this.noticeService;
        if (noticeService2 == null) {
            // Throws before enqueueing if the service field is null.
            Intrinsics.throwNpe();
        }
        noticeService2.create(title, role, description, startDate, endDate, part).enqueue(new NoticeCallback(liveData));
        return liveData;
    }

    public final MutableLiveData<NoticeResponse> createNotice(RequestBody title, RequestBody role, RequestBody description, RequestBody startDate, RequestBody endDate, MultipartBody.Part part) {
        // All five text parts are required, and the names given for the dates are the ones that
        // appear in any exception message; part is not checked.
        Intrinsics.checkParameterIsNotNull(title, "title");
        Intrinsics.checkParameterIsNotNull(role, "role");
        Intrinsics.checkParameterIsNotNull(description, "description");
        Intrinsics.checkParameterIsNotNull(startDate, "start_date");
        Intrinsics.checkParameterIsNotNull(endDate, "end_date");
        return submitNotice(title, role, description, startDate, endDate, part);
    }

    public final void loadNotices() {
        NoticeService noticeService2 = this.noticeService;
        if (noticeService2 == null) {
            Intrinsics.throwNpe();
        }
        noticeService2.notices().enqueue(new Callback<NoticeResponse>() {
            @Override
            public final void onFailure(Call<NoticeResponse> call, Throwable t) {
                Intrinsics.checkParameterIsNotNull(call, "call");
                Intrinsics.checkParameterIsNotNull(t, "t");
                // Network failure keeps the localized message with 0 as the fifth argument,
                // whereas NoticeCallback uses 500 for postings.
                NoticeViewModel.access$getNotices$p(NoticeViewModel.this).setValue(new NoticeResponse(null, null, null, t.getLocalizedMessage(), 0));
            }

            @Override
            public final void onResponse(Call<NoticeResponse> call, Response<NoticeResponse> response) {
                MutableLiveData target;
                Object body;
                Intrinsics.checkParameterIsNotNull(call, "call");
                Intrinsics.checkParameterIsNotNull(response, "response");
                if (response.isSuccessful()) {
                    target = NoticeViewModel.access$getNotices$p(NoticeViewModel.this);
                    body = response.body();
                } else {
                    try {
                        MutableLiveData errorTarget = NoticeViewModel.access$getNotices$p(NoticeViewModel.this);
                        Gson gson = new GsonBuilder().create();
                        ResponseBody errorBody = response.errorBody();
                        // The parsed error body, or null when there is none, is set, and the
                        // method returns to skip the shared setValue.
                        errorTarget.setValue(gson.fromJson(errorBody != null ? errorBody.string() : null, NoticeResponse.class));
                        return;
                    } catch (Exception e) {
                        target = NoticeViewModel.access$getNotices$p(NoticeViewModel.this);
                        // If the body is unreadable or not valid NoticeResponse JSON, a fixed
                        // Server Error record with 0 is used.
                        body = new NoticeResponse(null, null, null, "Server Error", 0);
                    }
                }
                // Only success bodies and the fallback record reach this point.
                target.setValue(body);
            }
        });
    }

    public final void loadNoticesByDomain() {
        try {
            DomainHelper domainHelper = DomainHelper.INSTANCE;
            CharSequence domainText = (CharSequence) DomainHelper.getDomain("app.campus.example");
            // The trimmed domain from DomainHelper is the only request argument.
            String domain = kotlin.text.StringsKt.trim(domainText).toString();
            NoticeService noticeService2 = this.noticeService;
            if (noticeService2 == null) {
                Intrinsics.throwNpe();
            }
            noticeService2.noticesByDomain(domain).enqueue(new Callback<NoticeResponse>() {
                @Override
                public final void onFailure(Call<NoticeResponse> call, Throwable t) {
                    Intrinsics.checkParameterIsNotNull(call, "call");
                    Intrinsics.checkParameterIsNotNull(t, "t");
                    // Uses the same mapping as loadNotices, including 0 for network failures, and
                    // writes into the same notices field.
                    NoticeViewModel.access$getNotices$p(NoticeViewModel.this).setValue(new NoticeResponse(null, null, null, t.getLocalizedMessage(), 0));
                }

                @Override
                public final void onResponse(Call<NoticeResponse> call, Response<NoticeResponse> response) {
                    MutableLiveData target;
                    Object body;
                    Intrinsics.checkParameterIsNotNull(call, "call");
                    Intrinsics.checkParameterIsNotNull(response, "response");
                    if (response.isSuccessful()) {
                        target = NoticeViewModel.access$getNotices$p(NoticeViewModel.this);
                        body = response.body();
                    } else {
                        try {
                            MutableLiveData errorTarget = NoticeViewModel.access$getNotices$p(NoticeViewModel.this);
                            Gson gson = new GsonBuilder().create();
                            ResponseBody errorBody = response.errorBody();
                            errorTarget.setValue(gson.fromJson(errorBody != null ? errorBody.string() : null, NoticeResponse.class));
                            return;
                        } catch (Exception e) {
                            target = NoticeViewModel.access$getNotices$p(NoticeViewModel.this);
                            body = new NoticeResponse(null, null, null, "Server Error", 0);
                        }
                    }
                    target.setValue(body);
                }
            });
        } catch (Throwable throwable) {
            // Whatever the domain lookup or enqueue threw is rethrown unchanged and unwrapped.
            throw rethrow(throwable);
        }
    }

    // Rethrows any throwable without declaring it as checked.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The erased cast throws the original throwable as its real type; the RuntimeException
        // return type only lets the call site use throw.
        throw (T) thrown;
    }

}
