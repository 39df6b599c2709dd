package com.norrimex.screens.dashboardScreens.adminDashboardScreen.adapters

import com.norrimex.api.responses.AdminResponse
import com.norrimex.listeners.ItemClickListener

/**
 * The assignment detail's rows, one per student of the grade ("roll. name (section)") with the
 * completed and remaining counts.
 */
class AssignmentReportAdapter(listener: ItemClickListener) :
    ReportAdapter<AdminResponse.IndividualAssignmentReportModel>(listener) {
    var reports by this::items
    override fun title(item: AdminResponse.IndividualAssignmentReportModel) =
        "%s. %s (%s)".format(item.roll, item.name, item.section)
    override fun detail(item: AdminResponse.IndividualAssignmentReportModel) = counts(item.reports)
}
