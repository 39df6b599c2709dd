/*
 * Listens for NavController destination changes and toggles the MainActivity bottom bar through
 * its static accessor. It holds the activity it was created for.
 */
package com.norrimex;

import android.os.Bundle;
import android.view.View;

import androidx.navigation.NavController;
import androidx.navigation.NavDestination;
import androidx.navigation.NavGraph;

import com.norrimex.helpers.CommonUtilsKt;

final class NavigationChangeListener implements NavController.OnDestinationChangedListener {
    final MainActivity activity;

    NavigationChangeListener(MainActivity activity) {
        this.activity = activity;
    }

    // The bottom navigation is shown only on the graph's start destination.
    @Override
    public final void onDestinationChanged(NavController controller, NavDestination destination, Bundle arguments) {
        int destinationId = destination.getId();
        NavGraph graph = controller.getGraph();
        // Compares IDs only. If the start destination is 5 and the new destination is 5, the bar
        // shows; any other ID hides it.
        if(destinationId == graph.getStartDestination()) {
            CommonUtilsKt.makeVisible((View)MainActivity.getBottomNavigationView(activity));
        } else {
            CommonUtilsKt.makeInvisible((View)MainActivity.getBottomNavigationView(activity));
        }

    }
}
