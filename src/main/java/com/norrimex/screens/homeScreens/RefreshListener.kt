/*
 * Pull-to-refresh handler that asks the fragment's shared notice view model to load the notices
 * again.
 */
package com.norrimex.screens.homeScreens

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

class RefreshListener(private val fragment: NoticeFragment) : SwipeRefreshLayout.OnRefreshListener {
    override fun onRefresh() = fragment.noticeViewModel.loadNotices()
}
