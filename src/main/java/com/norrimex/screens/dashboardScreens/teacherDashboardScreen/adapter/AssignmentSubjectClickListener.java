package com.norrimex.screens.dashboardScreens.teacherDashboardScreen.adapter;

import android.view.View;

import com.norrimex.api.models.SubjectAssignmentModel;

/**
 * A tap on a subject's header row. The subject leads nowhere by itself: its assignments are tapped
 * in the row's nested list.
 */
final class AssignmentSubjectClickListener implements View.OnClickListener {
    final AssignmentAdapter.AssignmentSubjectViewHolder holder;
    final SubjectAssignmentModel subject;

    AssignmentSubjectClickListener(AssignmentAdapter.AssignmentSubjectViewHolder holder, SubjectAssignmentModel subject) {
        this.holder = holder;
        this.subject = subject;
    }

    @Override
    public void onClick(View v) {
    }
}
