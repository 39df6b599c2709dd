/*
 * Reacts to each fee-offer response by updating the fee page of GuardianFeeStructureFragment. It
 * stops the swipe spinner, toggles the loading and empty-list views, hands the offers to the
 * adapter and shows any server message. Every view is reached through the fragment's cached
 * lookup, so the fragment's view must still exist when a value arrives.
 */
package com.norrimex.screens.dashboardScreens.guardianDashboard;

import android.view.View;
import android.widget.Toast;

import androidx.lifecycle.Observer;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.norrimex.northpointschooledu.R;
import com.norrimex.api.models.FeeOfferModel;
import com.norrimex.api.responses.GuardianResponse;
import com.norrimex.helpers.CommonUtilsKt;
import com.norrimex.screens.dashboardScreens.guardianDashboard.adapter.FeeStructureAdapter;

import java.util.ArrayList;

final class FeeOfferObserver <T> implements Observer{
    final GuardianFeeStructureFragment fragment;
    final FeeStructureAdapter adapter;

    FeeOfferObserver(GuardianFeeStructureFragment fragment,   FeeStructureAdapter adapter) {
        this.fragment = fragment;
        this.adapter = adapter;
    }

    @Override
    public final void onChanged( Object it) {


        // The observer is raw, so the value arrives as Object and is cast here; a value of any
        // other type fails with ClassCastException.
        GuardianResponse.FeeOfferResponse response = (GuardianResponse.FeeOfferResponse) it;
        SwipeRefreshLayout swipeRefresh = (SwipeRefreshLayout) fragment.findCachedViewById(R.id.swipeRefresh);
        if (swipeRefresh.isRefreshing()) {
            swipeRefresh = (SwipeRefreshLayout) this.fragment.findCachedViewById(R.id.swipeRefresh);
            swipeRefresh.setRefreshing(false);
        }

        View view = this.fragment.findCachedViewById(R.id.loading_screen);
        // The loading screen is shown if hidden and is hidden again below only when a list is
        // present, so a null list leaves both it and the empty layout visible.
        if (!view.isShown()) {
            view = this.fragment.findCachedViewById(R.id.loading_screen);
            CommonUtilsKt.makeVisible(view);
        }

        ArrayList<FeeOfferModel> data = response.getData();
        if (data != null) {
            view = this.fragment.findCachedViewById(R.id.loading_screen);
            CommonUtilsKt.makeInvisible(view);
            if (data.size() > 0) {
                view = this.fragment.findCachedViewById(R.id.no_item_layout);
                CommonUtilsKt.makeInvisible(view);
            } else {
                view = this.fragment.findCachedViewById(R.id.no_item_layout);
                CommonUtilsKt.makeVisible(view);
            }

            FeeStructureAdapter feeAdapter = this.adapter;
            // The adapter keeps a reference to this list, and notifyDataSetChanged rebinds every
            // row.
            feeAdapter.fees = data;
            feeAdapter.notifyDataSetChanged();
        } else {
            view =  this.fragment.findCachedViewById(R.id.no_item_layout);
            CommonUtilsKt.makeVisible(view);
        }


        if (response.getMessage() != null) {
            // Length 1 is Toast.LENGTH_LONG; the message shows whether or not data came back.
            Toast.makeText(fragment.getContext(), (CharSequence) response.getMessage(), 1).show();
        }
    }
}
