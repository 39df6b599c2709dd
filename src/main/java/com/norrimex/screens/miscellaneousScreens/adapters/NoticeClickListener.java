package com.norrimex.screens.miscellaneousScreens.adapters;

import android.view.View;

import com.norrimex.api.models.NoticeModel;

/**
 * Reports a tap on a notice row with the notice it shows.
 */
final class NoticeClickListener implements View.OnClickListener {
    final NoticeAdapter.NoticeViewHolder holder;
    final NoticeModel notice;

    NoticeClickListener(NoticeAdapter.NoticeViewHolder holder, NoticeModel notice) {
        this.holder = holder;
        this.notice = notice;
    }

    @Override
    public final void onClick(View view) {
        holder.getAdapter().itemClickListener.onItemClick(holder.getAdapterPosition(), notice, null);
    }
}
