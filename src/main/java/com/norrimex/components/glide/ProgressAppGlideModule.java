/*
 * Replaces Glide's network loader with an OkHttp client whose network interceptor wraps each
 * response body in a ProgressBody. As that body is read, every read looks up the listener stored
 * for the request's URL in a shared static map and reports the running byte total with the content
 * length. A listener must be added under the exact URL string the request uses, and it stays until
 * removeProgressListener is called; a URL with no listener downloads without reports.
 */
package com.norrimex.components.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.AppGlideModule;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

/**
 * Loads images over OkHttp and reports each download's progress to the listener registered for
 * its URL.
 */
@GlideModule
public final class ProgressAppGlideModule extends AppGlideModule {

    public interface ProgressListener {
        void onProgress(long bytesRead, long expectedLength);
    }

    /**
     * Concurrent because download threads read it while other code adds and removes entries; one
     * listener per URL, and a later add replaces the earlier one.
     */
    private static final Map<String, ProgressListener> LISTENERS = new ConcurrentHashMap<>();

    public static void addProgressListener(String url, ProgressListener listener) {
        LISTENERS.put(url, listener);
    }

    public static void removeProgressListener(String url) {
        LISTENERS.remove(url);
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        OkHttpClient client = new OkHttpClient.Builder().addNetworkInterceptor(chain -> {
            Response response = chain.proceed(chain.request());
            String url = chain.request().url().toString();
            // The key is the full URL string, query included, so it must match the registered
            // string exactly.
            return response.newBuilder().body(new ProgressBody(url, response.body())).build();
        }).build();
        // Every GlideUrl load now goes through this client, so progress wrapping applies to all of
        // Glide's network images.
        registry.replace(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory(client));
    }

    /** A response body that tells the URL's listener how much of it has been read. */
    private static final class ProgressBody extends ResponseBody {
        private final String url;
        private final ResponseBody body;
        private BufferedSource source;

        ProgressBody(String url, ResponseBody body) {
            this.url = url;
            this.body = body;
        }

        @Override
        public MediaType contentType() {
            return body.contentType();
        }

        @Override
        public long contentLength() {
            return body.contentLength();
        }

        @Override
        public BufferedSource source() {
            // Wrapped once and cached, so repeated source() calls share one counter and buffer
            // instead of restarting the count.
            if (source == null) {
                source = Okio.buffer(read(body.source()));
            }
            return source;
        }

        private Source read(Source source) {
            return new ForwardingSource(source) {
                long total = 0L;

                @Override
                public long read(Buffer sink, long byteCount) throws IOException {
                    long read = super.read(sink, byteCount);
                    // A result of -1 marks end of stream and adds nothing; e.g. reads of 8192 and
                    // 2000 bytes report 8192, then 10192, and the final -1 reports 10192 again.
                    total += read != -1 ? read : 0;
                    ProgressListener listener = LISTENERS.get(url);
                    if (listener != null) {
                        // contentLength is -1 when the server sends no length, so a listener may
                        // get an unknown total.
                        listener.onProgress(total, contentLength());
                    }
                    return read;
                }
            };
        }
    }
}
