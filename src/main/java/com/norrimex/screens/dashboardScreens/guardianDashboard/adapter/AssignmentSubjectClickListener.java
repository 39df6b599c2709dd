package com.norrimex.screens.dashboardScreens.guardianDashboard.adapter;

import android.view.View;

import com.norrimex.api.models.SubjectAssignmentModel;

/**
 * A tap on a subject row: hands the row's position and subject to the adapter's listener.
 */
final class AssignmentSubjectClickListener implements View.OnClickListener {
    final AssignmentSubjectAdapter.AssignmentSubjectViewHolder holder;
    final SubjectAssignmentModel subject;

    AssignmentSubjectClickListener(AssignmentSubjectAdapter.AssignmentSubjectViewHolder holder, SubjectAssignmentModel subject) {
        this.holder = holder;
        this.subject = subject;
    }

    @Override
    public void onClick(View v) {
        ((AssignmentSubjectAdapter) holder.getBindingAdapter()).clickListener.onItemClick(holder.getBindingAdapterPosition(), subject, null);
    }
}
