package com.norrimex.screens.dashboardScreens.guardianDashboard;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.norrimex.api.models.Academic;
import com.norrimex.api.models.ChildrenModel;
import com.norrimex.northpointschooledu.R;
import com.norrimex.screens.dashboardScreens.guardianDashboard.viewmodel.GuardianViewModel;

import kotlin.jvm.internal.Intrinsics;

/**
 * Swipe handler that fetches the fee offers again for the fragment's child. The result arrives
 * through the fragment's FeeOfferObserver.
 */
final class GuardianFeeRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final GuardianFeeStructureFragment fragment;

    GuardianFeeRefreshListener(GuardianFeeStructureFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onRefresh() {
       GuardianViewModel guardianViewModel = GuardianFeeStructureFragment.getDashboardViewModel(fragment);
        GuardianFeeStructureFragment.Companion companion = GuardianFeeStructureFragment.companion;
        ChildrenModel child = fragment.getChild();
        if (child == null) {
            Intrinsics.throwUninitializedPropertyAccessException("child");
        }

       Academic academic = child.getAcademic();
        Long enrollId = null;
        if (academic != null) {
           enrollId = academic.getEnroll_id();
        }

        // A child without academic data or enroll id has no fee offers to fetch, so the spinner
        // stops at once.
        if (enrollId == null) {
            ((SwipeRefreshLayout) fragment.findCachedViewById(R.id.swipeRefresh)).setRefreshing(false);
            return;
        }

        guardianViewModel.fetchFeeOffer(enrollId.longValue());
    }
}
