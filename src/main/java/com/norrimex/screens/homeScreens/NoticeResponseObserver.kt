/*
 * Applies each notices update to NoticeFragment's views. Every update stops the refresh spinner
 * and hides the loading screen. Only a response with data hides the no-internet layout, toggles
 * the empty-list layout and replaces the adapter's whole list. The value must be a NoticeResponse,
 * or the cast throws.
 */
package com.norrimex.screens.homeScreens

import androidx.lifecycle.Observer
import com.norrimex.api.responses.NoticeResponse
import com.norrimex.helpers.makeInvisible
import com.norrimex.helpers.makeVisible
import kotlinx.android.synthetic.main.fragment_notice.*

class NoticeResponseObserver(private val fragment: NoticeFragment): Observer<Any> {
    override fun onChanged(t: Any?) {
        val response = t as NoticeResponse
        fragment.swipeRefresh.isRefreshing = false
        fragment.loading_screen.makeInvisible()
        response.data?.let{ notices ->
            fragment.no_internet_layout.makeInvisible()
            if ( notices.isNotEmpty()){
                fragment.no_item_layout.makeInvisible()
            } else {
                fragment.no_item_layout.makeVisible()
            }
            fragment.adapter.notices = notices
            fragment.adapter.notifyDataSetChanged()
        }
    }

}
