/*
 * Reports a tap on a photo row. It pairs the row's image with its transition name as a shared
 * element, wraps that pair in navigator extras, and passes the position, the photo and the extras
 * to the adapter's item click listener.
 */
package com.norrimex.screens.miscellaneousScreens.adapters;

import android.view.View;
import android.widget.ImageView;

import androidx.navigation.fragment.FragmentNavigator;
import androidx.navigation.fragment.FragmentNavigatorExtrasKt;

import com.norrimex.api.models.PhotoModel;
import com.norrimex.northpointschooledu.R;

import kotlin.Pair;
import kotlin.TuplesKt;

/**
 * Reports a tap on a photo row with its photo, the image as the shared element.
 */
final class PhotoRowClickListener implements View.OnClickListener {
    final PhotoAdapter.PhotoViewHolder holder;
    final PhotoModel photo;

    PhotoRowClickListener(PhotoAdapter.PhotoViewHolder holder, PhotoModel photo) {
        this.holder = holder;
        this.photo = photo;
    }

    @Override
    public final void onClick(View view) {
        // The image is looked up inside the tapped view, so the listener must be set on a view
        // that contains photoImage.
        ImageView image = view.findViewById(R.id.photoImage);
        // For the shared-element transition to match, the destination's image needs this same
        // transition name.
        Pair[] sharedElements = new Pair[]{TuplesKt.to(image, image.getTransitionName())};
        FragmentNavigator.Extras extras = FragmentNavigatorExtrasKt.FragmentNavigatorExtras(sharedElements);
        holder.getAdapter().itemClickListener.onItemClick(holder.getAdapterPosition(), photo, extras);
    }
}
