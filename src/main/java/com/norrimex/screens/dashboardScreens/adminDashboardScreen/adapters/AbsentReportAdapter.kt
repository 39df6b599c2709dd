package com.norrimex.screens.dashboardScreens.adminDashboardScreen.adapters

import com.norrimex.api.responses.AdminResponse
import com.norrimex.listeners.ItemClickListener

/**
 * The absent students of a day: "roll. name", then guardian, relation, number and remarks; a tap
 * hands the row to the listener (the screen dials the guardian).
 */
class AbsentReportAdapter(listener: ItemClickListener) :
    ReportAdapter<AdminResponse.AbsentReport>(listener) {
    var absentReports by this::items
    override fun title(item: AdminResponse.AbsentReport) = "%s. %s".format(item.roll, item.name)
    override fun detail(item: AdminResponse.AbsentReport) =
        "%s (%s) %s %s".format(item.guardian_name, item.relation, item.mobile ?: "-", item.remarks ?: "").trim()
}
