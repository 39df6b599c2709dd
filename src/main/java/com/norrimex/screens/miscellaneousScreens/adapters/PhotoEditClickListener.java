/*
 * Forwards a tap on a photo row's edit button to the adapter's item click listener, with the row's
 * position and its photo and no navigation extras.
 */
package com.norrimex.screens.miscellaneousScreens.adapters;

import android.view.View;

import com.norrimex.api.models.PhotoModel;

/**
 * Reports a tap on a row's edit button with its photo.
 */
final class PhotoEditClickListener implements View.OnClickListener {
    final PhotoAdapter.PhotoViewHolder holder;
    final PhotoModel photo;

    PhotoEditClickListener(PhotoAdapter.PhotoViewHolder holder, PhotoModel photo) {
        this.holder = holder;
        this.photo = photo;
    }

    @Override
    public final void onClick(View view) {
        // The position is read at tap time, not at binding.
        holder.getAdapter().itemClickListener.onItemClick(holder.getAdapterPosition(), photo, null);
    }
}
