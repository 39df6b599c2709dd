/*
 * Bound by StudentAttendanceAdapter to one row's late button, it reports that row's bind-time
 * position and holder to the adapter's lateListener each time the button becomes checked;
 * unchecking reports nothing.
 */
package com.norrimex.screens.dashboardScreens.adapters;

import android.widget.CompoundButton;

import kotlin.jvm.internal.Intrinsics;

final class LateCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final StudentAttendanceAdapter adapter;
    final int position;
    final StudentAttendanceAdapter.StudentViewHolder holder;

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Intrinsics.checkExpressionValueIsNotNull(buttonView, "buttonView");
        if (buttonView.isChecked()) {
            StudentAttendanceAdapter.LateListener listener = adapter.lateListener;
            // An unset lateListener throws UninitializedPropertyAccessException, also when a bind
            // checks this button for a stored "late" status.
            if (listener == null) {
                Intrinsics.throwUninitializedPropertyAccessException("lateSelectedListener");
            }

            listener.onLateSelected(position, holder);
        }

    }

    LateCheckedListener(StudentAttendanceAdapter adapter, int position, StudentAttendanceAdapter.StudentViewHolder holder) {
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
    }
}
