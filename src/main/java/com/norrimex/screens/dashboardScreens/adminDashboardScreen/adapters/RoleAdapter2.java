/*
 * Shows role names as checkboxes in a RecyclerView and keeps the chosen ones in selectedRoles,
 * keyed by role id with the name as value. setRoles swaps in parallel name and id lists and
 * redraws. Each bind labels a checkbox, attaches a RoleClickListener for that position, derives
 * its checked state from the map, and hooks up the submit button when one is set.
 */
package com.norrimex.screens.dashboardScreens.adminDashboardScreen.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.norrimex.northpointschooledu.R;
import com.google.android.material.button.MaterialButton;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.HashMap;

import kotlin.jvm.internal.Intrinsics;

public final class RoleAdapter2 extends RecyclerView.Adapter {

	public ArrayList<String> roles;
	/** The role ids, index for index with roles; they key selectedRoles. */
	ArrayList<Integer> ids;
	public MaterialButton submitButton;
	final RoleAdapter2.RoleSelectionListener listener;
	final HashMap<Integer, String> selectedRoles;

	@Override
	public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		Intrinsics.checkParameterIsNotNull(parent, "parent");
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_roles, parent, false);
		Intrinsics.checkExpressionValueIsNotNull(view, "LayoutInflater.from(pare…row_roles, parent, false)");
		return (RecyclerView.ViewHolder)(new RoleAdapter2.RoleViewHolder(view));
	}

	@Override
	public final void onBindViewHolder(@NotNull RecyclerView.ViewHolder viewHolder, int position) {
		RoleAdapter2.RoleViewHolder holder = (RoleAdapter2.RoleViewHolder) viewHolder;
		Intrinsics.checkParameterIsNotNull(holder, "holder");
		holder.roleCheckBox.setText((this.roles.get(position)));
		holder.roleCheckBox.setOnClickListener((View.OnClickListener)(new RoleClickListener(this, holder, position)));
		// The checked state matches by name, not by id, so when two roles share a name, selecting
		// one shows both as checked.
		holder.roleCheckBox.setChecked(this.selectedRoles.containsValue(holder.roleCheckBox.getText().toString()));
		// A null submitButton is skipped; otherwise the button gets a fresh SubmitClickListener on
		// every bind.
		MaterialButton button = this.submitButton;
		if (button != null) {
			button.setOnClickListener((View.OnClickListener)(new SubmitClickListener(this)));
		}

	}

	/**
	 * names and ids must stay index for index, since selectAll pairs ids.get(i) with roles.get(i).
	 */
	public final void setRoles(ArrayList<String> names, ArrayList<Integer> ids) {
		this.roles = names;
		this.ids = ids;
		notifyDataSetChanged();
	}

	/**
	 * Adds every role to selectedRoles, overwriting any entry with the same id; the ids list must
	 * be at least as long as roles, or ids.get throws. Checkboxes show the change only on their
	 * next bind, since their checked state comes from the map.
	 */
	public final void selectAll() {
		for (int i = 0; i < roles.size(); i++) selectedRoles.put(ids.get(i), roles.get(i));
	}

	@Override
	public final int getItemCount() {
		return this.roles.size();
	}

	public final class RoleViewHolder  extends RecyclerView.ViewHolder {
		final CheckBox roleCheckBox;
		private final View rowView;

		public RoleViewHolder(@NotNull View view) {
			super(view);
			Intrinsics.checkParameterIsNotNull(view, "view");
			this.rowView = view;
			CheckBox checkBox = (CheckBox)view.findViewById(R.id.roleCheckBox);
			Intrinsics.checkExpressionValueIsNotNull(checkBox, "view.roleCheckBox");
			this.roleCheckBox = checkBox;
		}
	}

	public interface RoleSelectionListener {

		void onRolesChanged(HashMap<Integer, String> map);
	}

	public RoleAdapter2(@NotNull RoleAdapter2.RoleSelectionListener listener) {
		super();
		Intrinsics.checkParameterIsNotNull(listener, "listener");
		this.listener = listener;
		this.selectedRoles = new HashMap();
		this.roles = new ArrayList();
		this.ids = new ArrayList();
	}

}
