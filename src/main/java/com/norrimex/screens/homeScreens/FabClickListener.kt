/*
 * Shared click handler that navigates from the notice list to the notice form, using the
 * navigation controller found from the clicked view.
 */
package com.norrimex.screens.homeScreens

import android.view.View
import androidx.navigation.Navigation
import com.norrimex.northpointschooledu.R

object FabClickListener: View.OnClickListener {
    override fun onClick(view: View) = Navigation.findNavController(view).
        navigate(R.id.action_noticeFragment_to_noticeFormFragment, null, null)
}
