/*
 * Forwards a row click to the adapter's onUserClick, passing the holder's current user text.
 */
package com.norrimex.screens.dashboardScreens.adminDashboardScreen.adapters

import android.view.View

internal class UserClickListener(private val adapter: ActivityAdapter, private val holder: ActivityAdapter.ActivityViewHolder) : View.OnClickListener {
    override fun onClick(view: View?) {
        adapter.onUserClick.onUserClick2(holder.userText.text.toString())
    }

}
