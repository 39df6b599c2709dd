/*
 * Supplies a fragment-scoped PhotoViewModel. ViewModelProvider returns the stored instance on
 * later calls.
 */
package com.norrimex.screens.dashboardScreens.adminDashboardScreen

import androidx.lifecycle.ViewModelProvider
import com.norrimex.viewmodel.ViewModelFactory
import com.norrimex.screens.miscellaneousScreens.viewmodels.PhotoViewModel

class ViewModelInitializer(private val fragment: GalleryFormFragment) : () -> PhotoViewModel {
    override fun invoke(): PhotoViewModel {
        return ViewModelProvider(
            fragment,
            ViewModelFactory {
                // Runs only when no instance exists yet, so the token is read at that moment.
                PhotoViewModel(fragment.viewModel.token, false, 0)
            }).get(PhotoViewModel::class.java)
    }
}
