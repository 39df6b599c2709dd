/*
 * Adds fixed and per-caller headers to every request that passes through an OkHttp client. Domain
 * and Device are always set. Authorization, Batch and Role are added only when the values given to
 * the constructor allow it, and the changed request is then passed on down the chain.
 */
package com.norrimex.api;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public final class AuthHeaderInterceptor implements Interceptor {
    private final String authorization;

    private final Long batch;

    private final String role;

    /**
     * Delegates with all three values null, so such an interceptor sends only Domain and Device.
     */
    private AuthHeaderInterceptor() {
        this(null, null, null);
    }

    public AuthHeaderInterceptor(final String authorization, final Long batch, final String role) {
        this.authorization = authorization;
        this.batch = batch;
        this.role = role;
    }

    @Override
    public final Response intercept(Interceptor.Chain chain) throws IOException {
        Intrinsics.checkParameterIsNotNull(chain, "chain");
        Request.Builder requestBuilder = chain.request().newBuilder().addHeader("Domain", "app.customer.example");
        requestBuilder.addHeader("Device", "android");
        // Authorization is skipped when null or blank, so null, an empty string or three spaces
        // all leave it out; any other value is sent unchanged.
        CharSequence s = (CharSequence)this.authorization;
        boolean flag = s == null;
        if (!flag) {
            if (StringsKt.isBlank(s))
                flag = true;
            else
                flag = false;
        } else
            flag = true;

        if (!flag)
            requestBuilder.addHeader("Authorization", this.authorization);

        // Batch is sent as a decimal string, e.g. 42 becomes "42".
        Long batch = this.batch;
        if (batch != null) {
            requestBuilder.addHeader("Batch", String.valueOf(((Number)batch).longValue()));
        }

        String role = this.role;
        // Role is checked only for null, so an empty string is still sent. addHeader appends
        // rather than replaces, so a Role header set on a service method stays alongside this one.
        if (role != null) {
            requestBuilder.addHeader("Role", role);
        }
        Response response = chain.proceed(requestBuilder.build());
        Intrinsics.checkExpressionValueIsNotNull(response, "chain.proceed(request)");
        return response;
    }
}
