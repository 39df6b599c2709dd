package com.norrimex.screens.dashboardScreens.adminDashboardScreen.adapters;

import android.view.View;

/**
 * Adds the row's role to the adapter's selectedRoles when its checkbox is checked, and removes it
 * when unchecked.
 */
final class RoleClickListener implements View.OnClickListener {
	final RoleAdapter2 adapter;
	final RoleAdapter2.RoleViewHolder holder;
	final int position;

	RoleClickListener(RoleAdapter2 adapter, RoleAdapter2.RoleViewHolder holder, int position) {
		this.adapter = adapter;
		this.holder = holder;
		this.position = position;
	}

	@Override
	public final void onClick(View view) {
		if (holder.roleCheckBox.isChecked()) {
			adapter.selectedRoles.put(adapter.ids.get(position), adapter.roles.get(position));
		} else {
			adapter.selectedRoles.remove(adapter.ids.get(position));
		}
	}
}
