/*
 * Click handler for one dashboard menu cell. On click it looks up its stored position in the
 * adapter's menu list and passes the position, the model and the extras to the adapter's
 * ItemClickListener.
 */
package com.norrimex.screens.dashboardScreens.adapters;

import com.norrimex.listeners.ItemClickListener;

import kotlin.jvm.internal.Intrinsics;

final class MenuClickListener implements android.view.View.OnClickListener {


    MenuClickListener(com.norrimex.screens.dashboardScreens.adapters.DashboardMenuAdapter adapter, int position, androidx.navigation.fragment.FragmentNavigator.Extras navigation) {
        super();
        this.adapter = adapter;
        this.position = position;
        this.navigation = navigation;
    }

    public final void onClick(android.view.View view) {
        ItemClickListener listener = adapter.listener;
        // When there is no listener, the click is dropped silently.
        if(listener != null) {
            int clickedPosition = position;
            // The item is fetched at click time, so this returns whatever the list holds at that
            // index now.
            Object menu = adapter.menus.get(position);
            Intrinsics.checkExpressionValueIsNotNull(menu, "dashboardMenus[position]");
            listener.onItemClick(clickedPosition, menu, navigation);
        }
    }

    final com.norrimex.screens.dashboardScreens.adapters.DashboardMenuAdapter adapter;
    final int position;
    final androidx.navigation.fragment.FragmentNavigator.Extras navigation;
}
