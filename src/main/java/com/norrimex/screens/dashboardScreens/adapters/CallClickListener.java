/*
 * Handles a tap on a pending-attendance row's call button by passing the bind-time position and
 * that row's grade string, with empty navigation extras, to the adapter's ItemClickListener.
 */
package com.norrimex.screens.dashboardScreens.adapters;

import android.view.View;

import androidx.navigation.fragment.FragmentNavigator;
import androidx.navigation.fragment.FragmentNavigatorExtrasKt;

import com.norrimex.listeners.ItemClickListener;

import kotlin.jvm.internal.Intrinsics;

final class CallClickListener implements View.OnClickListener {
    final PendingAttendanceAdapter adapter;
    final int position;

    @Override
    public void onClick(View it) {
        FragmentNavigator.Extras navigationData = FragmentNavigatorExtrasKt.FragmentNavigatorExtras();
        ItemClickListener listener = adapter.listener;
        int clickedPosition = position;
        // Reads the grade at tap time, so the list must still hold this position; a shorter list
        // throws IndexOutOfBoundsException.
        Object grade = adapter.gradeList.get(position);
        Intrinsics.checkExpressionValueIsNotNull(grade, "gradeList[position]");
        listener.onItemClick(clickedPosition, grade, navigationData);
    }

    CallClickListener(PendingAttendanceAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }
}
