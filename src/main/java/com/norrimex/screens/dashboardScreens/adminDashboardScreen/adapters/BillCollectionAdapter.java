/*
 * Shows one row per monthly bill total in a RecyclerView, with the bill month and the summed
 * amount. Rows are inflated from row_monthly_bill, and each holder looks up the month and amount
 * text views once. Each bind reads the bill at the bound position from the public bills list,
 * which starts empty, and getItemCount follows that list's size.
 */
package com.norrimex.screens.dashboardScreens.adminDashboardScreen.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.norrimex.api.responses.AdminResponse;
import com.norrimex.northpointschooledu.R;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.text.DecimalFormat;
import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

public final class BillCollectionAdapter extends RecyclerView.Adapter {

	public ArrayList<AdminResponse.BillCollection> bills;

	@Nullable
	public final RecyclerView.ViewHolder onCreateViewHolder(@Nullable ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_monthly_bill, parent, false);
		Intrinsics.checkExpressionValueIsNotNull(view, "LayoutInflater.from(pare…thly_bill, parent, false)");
		return  new BillViewHolder(view);
	}

	public final void onBindViewHolder(@NotNull RecyclerView.ViewHolder holder, int position) {
		Intrinsics.checkParameterIsNotNull(holder, "holder");
		// When a pattern has several grouping separators, DecimalFormat uses the last interval.
		// Digits are therefore grouped by three, and at most two decimals are kept: 1234567.891
		// shows as 1,234,567.89 and 1500.0 as 1,500.
		DecimalFormat formatter = new DecimalFormat("##,##,###.##");
		((BillCollectionAdapter.BillViewHolder)holder).month.setText(((AdminResponse.BillCollection)this.bills.get(position)).getBill_month());
		((BillCollectionAdapter.BillViewHolder)holder).amount.setText(formatter.format(((AdminResponse.BillCollection)this.bills.get(position)).getSum_amount()));
	}

	public int getItemCount() {
		return this.bills.size();
	}

	public final class BillViewHolder extends RecyclerView.ViewHolder {
		final AppCompatTextView month;
		final AppCompatTextView amount;
		private final View rowView;

		public BillViewHolder(@NotNull View view) {
			super(view);
			Intrinsics.checkParameterIsNotNull(view, "view");
			this.rowView = view;
			// Both lookups must find their view, or the Intrinsics check throws while the holder
			// is built.
			AppCompatTextView textView = (AppCompatTextView)view.findViewById(R.id.month);
			Intrinsics.checkExpressionValueIsNotNull(textView, "view.month");
			this.month = textView;
			textView = (AppCompatTextView)this.rowView.findViewById(R.id.amount);
			Intrinsics.checkExpressionValueIsNotNull(textView, "view.amount");
			this.amount = textView;
		}
	}

	public BillCollectionAdapter() {
		this.bills = new ArrayList();
	}

}
