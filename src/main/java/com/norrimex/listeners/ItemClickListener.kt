package com.norrimex.listeners

import androidx.navigation.fragment.FragmentNavigator

/**
 * A tap on a list item or page: its position, the model it shows and, for a shared-element
 * transition, the navigator extras.
 */
interface ItemClickListener {
    fun onItemClick(position: Int, model: Any, extras: FragmentNavigator.Extras? = null)
}
