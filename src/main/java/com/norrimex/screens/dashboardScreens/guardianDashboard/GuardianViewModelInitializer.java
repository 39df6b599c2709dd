/*
 * Supplies the value of the fragment's lazy view-model property. It wraps
 * GuardianViewModelFactoryInitializer in a ViewModelFactory and asks a fragment-scoped
 * ViewModelProvider for a GuardianViewModel.
 */
package com.norrimex.screens.dashboardScreens.guardianDashboard;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

import com.norrimex.viewmodel.ViewModelFactory;
import com.norrimex.screens.dashboardScreens.guardianDashboard.viewmodel.GuardianViewModel;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class GuardianViewModelInitializer extends Lambda implements Function0 {
    final GuardianFeeStructureFragment fragment;

   GuardianViewModelInitializer(GuardianFeeStructureFragment fragment) {
        super(0);
        this.fragment = fragment;
    }

    @Override
    public final Object invoke() {
      Function0 initializer = (Function0) (new GuardianViewModelFactoryInitializer(this));
        GuardianFeeStructureFragment owner = this.fragment;
        Function0 factoryInitializer =  initializer;
        ViewModelProvider.Factory factory = (ViewModelProvider.Factory) (new ViewModelFactory(factoryInitializer));
        // The provider is bound to the fragment's store, so an existing GuardianViewModel is
        // reused across configuration changes, and the factory builds a new one only when none is
        // stored.
        ViewModel viewModel = (new ViewModelProvider((ViewModelStoreOwner) owner, factory))
                .get(GuardianViewModel.class);
        return (GuardianViewModel) viewModel;
    }
}
