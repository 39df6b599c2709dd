package com.norrimex.screens.miscellaneousScreens.adapters;

import com.bumptech.glide.request.RequestOptions;
import com.norrimex.northpointschooledu.R;

/**
 * Glide options of a full-screen photo: the placeholder while loading and on failure.
 */
final class PhotoOptions extends RequestOptions {
    PhotoOptions() {
        placeholder(R.drawable.placeholder);
        error(R.drawable.placeholder);
    }
}
