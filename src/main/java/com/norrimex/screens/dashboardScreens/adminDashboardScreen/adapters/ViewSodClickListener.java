package com.norrimex.screens.dashboardScreens.adminDashboardScreen.adapters;

import android.view.View;

/**
 * Opens the statement of the row's start-of-day date, with the position from bind time.
 */
final class ViewSodClickListener implements View.OnClickListener {
    final SodEodAdapter adapter;
    final int position;

    ViewSodClickListener(SodEodAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        adapter.listener.onSodSelected(adapter.sodEodList.get(position).getSod_date());
    }
}
