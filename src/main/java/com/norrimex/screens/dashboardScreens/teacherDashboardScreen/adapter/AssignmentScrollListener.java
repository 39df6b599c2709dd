package com.norrimex.screens.dashboardScreens.teacherDashboardScreen.adapter;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The subject list's scroll listener; the subject rows have no entry animation to stop.
 */
final class AssignmentScrollListener extends RecyclerView.OnScrollListener {
}
