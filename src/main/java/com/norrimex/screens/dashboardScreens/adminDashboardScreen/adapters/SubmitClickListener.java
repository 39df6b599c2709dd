package com.norrimex.screens.dashboardScreens.adminDashboardScreen.adapters;

import android.view.View;

/**
 * Hands the roles chosen so far to the adapter's listener.
 */
final class SubmitClickListener implements View.OnClickListener {
	final RoleAdapter2 adapter;

	SubmitClickListener(RoleAdapter2 adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void onClick(View view) {
		adapter.listener.onRolesChanged(adapter.selectedRoles);
	}
}
