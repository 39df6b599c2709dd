/*
 * Loads an image URL into an ImageView with Glide while showing download progress on an optional
 * ProgressBar. load registers a progress listener with ProgressAppGlideModule under the URL and
 * starts a cross-fading Glide request with the given options. It removes that listener again when
 * the request fails or succeeds. The progress bar is shown at the start and hidden once the load
 * ends.
 */
package com.norrimex.components.glide;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

public final class GlideImageLoader {
    /**
     * May be null; every use is guarded, so images still load without progress being shown.
     */
    ProgressBar progressBar;
    private ImageView imageView;

    public GlideImageLoader(ImageView imageView, ProgressBar progressBar) {
        this.imageView = imageView;
        this.progressBar = progressBar;

    }

    /**
     * Does nothing when url or options is null. imageView must not be null, since its context
     * starts the Glide request.
     */
    public final void load(final String url, RequestOptions options) {
        if (url != null && options != null) {
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
            }
            ProgressAppGlideModule.addProgressListener(url,
                    new ProgressAppGlideModule.ProgressListener() {
                        @Override
                        public final void onProgress(long bytesRead, long expectedLength) {
                            if (progressBar != null) {
                                // Percentage of the expected length, e.g. 512 of 2048 bytes gives
                                // 51200 / 2048 = 25. The product is computed as a long before the
                                // cast, so large sizes are divided before being narrowed to int.
                                progressBar.setProgress((int) (bytesRead * 100 / expectedLength));
                            }
                        }
                    });
            RequestBuilder requestBuilder = Glide.with(this.imageView.getContext())
                    .load(url)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .apply(options);
            RequestListener listener = new RequestListener<Drawable>() {

                @Override
                public final boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    // Removing the listener by URL on both outcomes keeps it from outliving the
                    // request.
                    ProgressAppGlideModule.removeProgressListener(url);
                    // Views change only when both the progress bar and the image view are set;
                    // without a progress bar, nothing is toggled.
                    if (progressBar != null && imageView != null) {
                        progressBar.setVisibility(View.GONE);
                        imageView.setVisibility(View.VISIBLE);
                    }
                    // Returning false leaves the failure to Glide, which applies its normal error
                    // handling to the target.
                    return false;
                }

                @Override
                public final boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    ProgressAppGlideModule.removeProgressListener(url);
                    if (progressBar != null && imageView != null) {
                        progressBar.setVisibility(View.GONE);
                        imageView.setVisibility(View.VISIBLE);
                    }
                    // Returning false lets Glide put the drawable into the ImageView with the
                    // cross-fade.
                    return false;
                }
            };
            requestBuilder.listener(listener).into(imageView);
        }
    }
}
