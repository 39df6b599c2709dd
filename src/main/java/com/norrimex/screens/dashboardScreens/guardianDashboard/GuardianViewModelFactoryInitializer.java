/*
 * Builds the GuardianViewModel from the token and batch of the fragment's activity-scoped
 * MainViewModel, and GuardianViewModelInitializer wraps it in a ViewModelFactory.
 */
package com.norrimex.screens.dashboardScreens.guardianDashboard;

import com.norrimex.screens.dashboardScreens.guardianDashboard.viewmodel.GuardianViewModel;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class GuardianViewModelFactoryInitializer extends Lambda implements Function0 {
    final GuardianViewModelInitializer owner;

    GuardianViewModelFactoryInitializer(GuardianViewModelInitializer owner) {
        super(0);
        this.owner = owner;
    }

    @Override
    public final Object invoke() {
        // Throws if the fragment's onCreateView has not yet stored its MainViewModel.
        return new GuardianViewModel( GuardianFeeStructureFragment.getViewModel(owner.fragment).token, GuardianFeeStructureFragment.getViewModel(owner.fragment).batch);
    }
}
