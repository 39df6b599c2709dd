package com.norrimex.helpers

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * A layout manager for fixed-size grid rows; the screens build one with setup() and keep none.
 */
class FixedGridLayoutManager : RecyclerView.LayoutManager() {

    override fun generateDefaultLayoutParams(): RecyclerView.LayoutParams =
        RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

    fun setup(): FixedGridLayoutManager {
        isItemPrefetchEnabled = false
        return this
    }
}
