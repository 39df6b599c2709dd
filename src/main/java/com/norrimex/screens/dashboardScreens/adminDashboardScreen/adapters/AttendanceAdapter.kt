package com.norrimex.screens.dashboardScreens.adminDashboardScreen.adapters

import com.norrimex.api.responses.AdminResponse
import com.norrimex.listeners.ItemClickListener

/**
 * The attendance report's rows, one per grade with its present, absent, late and leave counts; a
 * tap hands the grade to the listener.
 */
class AttendanceAdapter(listener: ItemClickListener) :
    ReportAdapter<AdminResponse.AttendanceReportModel>(listener) {
    override fun title(item: AdminResponse.AttendanceReportModel) = item.grade
    override fun detail(item: AdminResponse.AttendanceReportModel) = counts(item.reports)
}
