package com.norrimex.screens.dashboardScreens.adminDashboardScreen.adapters

import com.norrimex.api.responses.AdminResponse
import com.norrimex.listeners.ItemClickListener

/**
 * The attendance detail's rows, one per student of the grade ("roll. name (section)") with the
 * same four counts.
 */
class AttendanceReportAdapter(listener: ItemClickListener) :
    ReportAdapter<AdminResponse.IndividualAttendanceReportModel>(listener) {
    override fun title(item: AdminResponse.IndividualAttendanceReportModel) =
        "%s. %s (%s)".format(item.roll, item.name, item.section)
    override fun detail(item: AdminResponse.IndividualAttendanceReportModel) = counts(item.reports)
}
