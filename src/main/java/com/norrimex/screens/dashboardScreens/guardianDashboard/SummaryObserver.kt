package com.norrimex.screens.dashboardScreens.guardianDashboard

import androidx.lifecycle.Observer
import com.norrimex.api.responses.GuardianResponse

/**
 * Hands a child's summary to the report's attendance chart and assignment pie.
 */
class SummaryObserver(private val fragment: GuardianReportFragment) :
    Observer<GuardianResponse.GuardianSummaryResponse> {
    override fun onChanged(it: GuardianResponse.GuardianSummaryResponse) {
        GuardianReportFragment.updateAttendanceReport(fragment, it.attendance)
        GuardianReportFragment.updateAssignmentReport(fragment, it.assignment)
    }
}
