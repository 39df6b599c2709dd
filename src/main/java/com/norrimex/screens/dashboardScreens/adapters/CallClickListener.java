package com.norrimex.screens.dashboardScreens.adapters;

import android.view.View;

import com.norrimex.listeners.ItemClickListener;

import kotlin.jvm.internal.Intrinsics;

/**
 * Reports a call tap to the adapter's listener with the row position from bind time and the grade
 * at that position.
 */
final class CallClickListener implements View.OnClickListener {
    final PendingAttendanceAdapter adapter;
    final int position;

    @Override
    public void onClick(View it) {
        androidx.navigation.fragment.c_2.b_2 navigationData = androidx.navigation.fragment.d_2.a();
        ItemClickListener listener = adapter.listener;
        int clickedPosition = position;
        // Read at click time, so gradeList must still have an entry at this position.
        Object grade = adapter.gradeList.get(position);
        Intrinsics.checkExpressionValueIsNotNull(grade, "gradeList[position]");
        ItemClickListener.DefaultImpls.onItemClick(listener, clickedPosition, grade, navigationData, 8);
    }

    CallClickListener(PendingAttendanceAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }
}
