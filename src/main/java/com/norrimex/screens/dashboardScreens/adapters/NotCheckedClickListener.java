/*
 * Click handler for one not-checked row's call button. It sends its stored position and the
 * adapter's record at that index, with empty navigator extras, to the adapter's ItemClickListener.
 */
package com.norrimex.screens.dashboardScreens.adapters;

import androidx.navigation.fragment.FragmentNavigator;
import androidx.navigation.fragment.FragmentNavigatorExtrasKt;

import com.norrimex.listeners.ItemClickListener;

import kotlin.jvm.internal.Intrinsics;

final class NotCheckedClickListener implements android.view.View.OnClickListener {
    final NotCheckedAdapter adapter;
    final int position;

    NotCheckedClickListener(NotCheckedAdapter adapter, int position) {
        super();
        this.adapter = adapter;
        this.position = position;
    }

    public final void onClick(android.view.View view) {
        // New, empty extras are built on each click, with no shared elements attached.
        FragmentNavigator.Extras navigation = FragmentNavigatorExtrasKt.FragmentNavigatorExtras();
        // Requires the adapter to have been built with a non-null ItemClickListener.
        final ItemClickListener listener = adapter.listener;
        final int position = this.position;
        // The record is fetched at click time from whatever list setItems last stored.
        final Object item = adapter.items.get(this.position);
        Intrinsics.checkExpressionValueIsNotNull(item, "data[position]");

        listener.onItemClick(position, item, navigation);
    }

}
