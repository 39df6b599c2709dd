/*
 * Builds Retrofit service proxies for the app's HTTP API from shared static builders. Each
 * createService call takes the AuthHeaderInterceptor off the single OkHttpClient.Builder and adds
 * a new one carrying the given authorization, batch and role. It then builds a fresh client and
 * Retrofit instance and creates the service from it. In debug builds, two logging interceptors are
 * attached to the same builder on the first call and stay there for later calls.
 */
package com.norrimex.api;

import com.norrimex.northpointschooledu.BuildConfig;

import kotlin.jvm.internal.Intrinsics;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public final class ApiClient {
    public static final ApiClient INSTANCE;

    /**
     * Read once, when the class is initialised, and never changed after that.
     */
    private static String baseUrl;

    /**
     * Overwritten by every createService call, so it holds the last Retrofit instance built.
     */
    private static Retrofit retrofit;

    private static final Retrofit.Builder retrofitBuilder;

    private static final HttpLoggingInterceptor bodyLoggingInterceptor;

    private static final HttpLoggingInterceptor headersLoggingInterceptor;

    private static final OkHttpClient.Builder clientBuilder;



    private ApiClient() {
    }

    /**
     * Fills in defaults from the flag bits: bit 2 nulls authorization and bit 4 nulls batch. So
     * flag 6 sends both as null, while flag 0 keeps the given values. Role is always passed as
     * null.
     */
    public static Object createService$default(Class serviceClass, String authorization, Long batch, int flag) {
        if ((flag & 2) != 0)
            authorization = (String)null;

        if ((flag & 4) != 0)
            batch = (Long)null;

        return createService(serviceClass, authorization, batch, null);
    }

    public static <S> S createService(Class<S> serviceClass, String authorization, Long batch, String role) {
        Intrinsics.checkParameterIsNotNull(serviceClass, "serviceClass");

        S service;
        OkHttpClient.Builder builder;
        boolean contains;
        java.util.List interceptors;

        // Debug builds only: the contains checks stop each logging interceptor from being added
        // twice, since clientBuilder lives across calls.
        if (BuildConfig.DEBUG) {
            builder = clientBuilder;
            interceptors = builder.interceptors();
            contains = interceptors.contains(bodyLoggingInterceptor);
            if (!contains)
              builder.addInterceptor((Interceptor) bodyLoggingInterceptor) ;

            builder = clientBuilder;
            interceptors = builder.interceptors();
            contains = interceptors.contains(headersLoggingInterceptor);
            if (!contains)
                builder.addInterceptor((Interceptor) headersLoggingInterceptor);
        }

        // the shared builder keeps its interceptors, so the header interceptor of an earlier call is dropped
        java.util.Iterator iterator = clientBuilder.interceptors().iterator();
        while (iterator.hasNext()) {
            if (iterator.next() instanceof AuthHeaderInterceptor)
                iterator.remove();
        }

        // Order matters: the interceptor must be on the builder before build(), and the client
        // must be set before the Retrofit instance is built. Otherwise the service would send
        // requests without the current headers.
        clientBuilder.addInterceptor((Interceptor) (new AuthHeaderInterceptor(authorization, batch, role)));
        retrofitBuilder.client(clientBuilder.build());
        retrofit = retrofitBuilder.build();
        service = retrofit.create(serviceClass);
        return service;
    }

    static {
        // Retrofit requires the base URL to end with a slash. Service paths starting with '/'
        // resolve from the host root, not from a base path. The setting api.base.url points the
        // app at another server (tests and the start command use the stand-in on this machine).
        baseUrl = System.getProperty("api.base.url", "https://api.vendor.example/");
        INSTANCE = new ApiClient();
        // The converter and base URL are set once here; later calls only swap the client.
        retrofitBuilder = (new Retrofit.Builder()).baseUrl(baseUrl).addConverterFactory((Converter.Factory)GsonConverterFactory.create());
        retrofit = retrofitBuilder.build();
        bodyLoggingInterceptor = (new HttpLoggingInterceptor()).setLevel(HttpLoggingInterceptor.Level.HEADERS);
        headersLoggingInterceptor = (new HttpLoggingInterceptor()).setLevel(HttpLoggingInterceptor.Level.BODY);
        clientBuilder = new OkHttpClient.Builder();
    }
}
