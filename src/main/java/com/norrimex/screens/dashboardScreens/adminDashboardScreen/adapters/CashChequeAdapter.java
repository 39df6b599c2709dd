/*
 * Lists payment modes with their amounts in a RecyclerView, reusing the layout_sod_cr row, whose
 * fee-head and debit-amount views hold the mode and amount. Each bind fills the row from the
 * cashCheques list and then may animate it through AnimationHelper. Two pieces of state shape the
 * animation: lastPosition, the highest position animated so far, and animate, which a scroll
 * listener added on attach turns off at the first scroll state change.
 */
package com.norrimex.screens.dashboardScreens.adminDashboardScreen.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norrimex.api.responses.AdminResponse;
import com.norrimex.helpers.AnimationHelper;
import com.norrimex.northpointschooledu.R;

import org.jetbrains.annotations.NotNull;

import java.math.BigDecimal;
import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

public final class CashChequeAdapter extends RecyclerView.Adapter {

	public ArrayList<AdminResponse.CashCheque> cashCheques;
	private final int animDuration;
	/**
	 * Starts at -1 so that position 0 counts as new on the first bind.
	 */
	private int lastPosition = -1;
	boolean animate = true;

	@Override
	public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		Intrinsics.checkParameterIsNotNull(parent, "parent");
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_sod_cr, parent, false);
		Intrinsics.checkExpressionValueIsNotNull(view, "LayoutInflater.from(pare…ut_sod_cr, parent, false)");
		return (RecyclerView.ViewHolder)(new CashChequeAdapter.CashChequeViewHolder(view));
	}

	@Override
	public final void onBindViewHolder(@NotNull RecyclerView.ViewHolder viewHolder, int position) {
		CashChequeAdapter.CashChequeViewHolder holder = (CashChequeAdapter.CashChequeViewHolder) viewHolder;
		Intrinsics.checkParameterIsNotNull(holder, "holder");
		holder.paymentMode.setText(this.cashCheques.get(position).getPayment_mode());
		// BigDecimal.valueOf followed by toPlainString prints the amount without an exponent,
		// prefixed with "Rs." and no space.
		holder.amount.setText(String.format("%s%s", "Rs.", BigDecimal.valueOf(this.cashCheques.get(position).getAmount()).toPlainString()));
		View rowView = holder.rootView;
		// Only positions beyond every one animated before are animated. After positions 0 to 5 are
		// bound, scrolling back to 3 rebinds it without animation.
		if (position > this.lastPosition) {
			AnimationHelper helper = AnimationHelper.INSTANCE;
			// While animate is true the row's position is passed; after the first scroll state
			// change -1 is passed instead.
			AnimationHelper.animate(rowView,(this.animate?position:-1),animDuration);
			this.lastPosition = position;
		}
	}

	@Override
	public final int getItemCount() {
		return this.cashCheques.size();
	}

	@Override
	public final void onAttachedToRecyclerView(@NotNull RecyclerView recyclerView) {
		Intrinsics.checkParameterIsNotNull(recyclerView, "recyclerView");
		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public final void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				Intrinsics.checkParameterIsNotNull(recyclerView, "recyclerView");
				// Nothing in this class sets the flag back to true, so it stays off after the
				// first change.
				CashChequeAdapter.this.animate =false;
				super.onScrollStateChanged(recyclerView, newState);
			}
		});
		super.onAttachedToRecyclerView(recyclerView);
	}

	public final class CashChequeViewHolder  extends RecyclerView.ViewHolder {
		final TextView paymentMode;
		final TextView amount;
		final View rootView;

		public CashChequeViewHolder(@NotNull View view) {
			super(view);
			Intrinsics.checkParameterIsNotNull(view, "view");
			this.rootView = view;
			TextView textView = (TextView)view.findViewById(R.id.feeHead);
			Intrinsics.checkExpressionValueIsNotNull(textView, "view.feeHead");
			this.paymentMode = textView;
			textView = (TextView)this.rootView.findViewById(R.id.drAmount);
			Intrinsics.checkExpressionValueIsNotNull(textView, "view.drAmount");
			this.amount = textView;
		}
	}

	/**
	 * The animation duration is captured once here. The list starts empty, and callers that replace it
	 * must notify the adapter.
	 */
	public CashChequeAdapter() {
		AnimationHelper helper = AnimationHelper.INSTANCE;
		this.animDuration = AnimationHelper.getAnimationDuration();
		this.lastPosition = -1;
		this.animate = true;
		this.cashCheques =new ArrayList<>();
	}
}
