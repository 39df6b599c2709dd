package com.norrimex.screens.dashboardScreens.guardianDashboard.adapter;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The subject list's scroll listener; its rows have no entry animation to switch off.
 */
final class AssignmentSubjectScrollListener extends RecyclerView.OnScrollListener {
}
