package com.norrimex.screens.dashboardScreens.guardianDashboard.adapter;

import android.view.View;

import com.norrimex.api.models.FeeOfferModel;

/**
 * A tap on a fee row: hands the row's position and fee to the adapter's listener.
 */
final class FeeOfferClickListener implements View.OnClickListener {
    final FeeStructureAdapter.FeeViewHolder holder;
    final FeeOfferModel fee;

    FeeOfferClickListener(FeeStructureAdapter.FeeViewHolder holder, FeeOfferModel fee) {
        this.holder = holder;
        this.fee = fee;
    }

    @Override
    public void onClick(View v) {
        ((FeeStructureAdapter) holder.getBindingAdapter()).clickListener.onItemClick(holder.getBindingAdapterPosition(), fee, null);
    }
}
