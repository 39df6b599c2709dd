package com.norrimex.screens.dashboardScreens.adminDashboardScreen.adapters

import com.norrimex.api.responses.AdminResponse
import com.norrimex.listeners.ItemClickListener

/**
 * The assignment report's rows, one per grade with its completed and remaining assignments; a tap
 * hands the grade to the listener.
 */
class AssignmentReportAdapter2(listener: ItemClickListener) :
    ReportAdapter<AdminResponse.AssignmentReportModel>(listener) {
    override fun title(item: AdminResponse.AssignmentReportModel) = item.grade
    override fun detail(item: AdminResponse.AssignmentReportModel) = counts(item.reports)
}
