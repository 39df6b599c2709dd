/*
 * Shows fee heads in a RecyclerView with their summed amount and the income ledger they map to, in
 * the layout_sod_cr row. Each bind fills the fee head and amount, picks the ledger text, then may
 * animate the row through AnimationHelper. The animation uses lastPosition, the highest position
 * animated so far, and animate, which a scroll listener added on attach turns off at the first
 * scroll state change. A NullPointerException raised anywhere in the bind is caught and dropped,
 * so the steps after it for that row, including the animation and the lastPosition update, do not
 * run.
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

public final class EodCollectionAdapter extends RecyclerView.Adapter {

	public ArrayList<AdminResponse.EodCollectionData> eodCollections;
	private final int animDuration;
	private int lastPosition = -1;
	boolean animate = true;

	@Override
	public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		Intrinsics.checkParameterIsNotNull(parent, "parent");
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_sod_cr, parent, false);
		Intrinsics.checkExpressionValueIsNotNull(view, "LayoutInflater.from(pare…ut_sod_cr, parent, false)");
		return (RecyclerView.ViewHolder)(new EodCollectionAdapter.EodCollectionViewHolder(view));
	}

	@Override
	public final void onBindViewHolder(@NotNull RecyclerView.ViewHolder viewHolder, int position) {
		EodCollectionAdapter.EodCollectionViewHolder holder = (EodCollectionAdapter.EodCollectionViewHolder) viewHolder;
		Intrinsics.checkParameterIsNotNull(holder, "holder");

		try {
			holder.feeHead.setText(this.eodCollections.get(position).getFee_head());
			// The amount is shown in plain decimal notation, never with an exponent.
			holder.crAmount.setText(String.format("%s%s", "Rs.", BigDecimal.valueOf(this.eodCollections.get(position).getSum_amount()).toPlainString()));
			String ledgerText;
			// Intrinsics.areEqual compares null-safely, so a null fee head falls through to the
			// ledger lookup. Two fee heads get fixed labels: "Advance" shows "Advance(Default)"
			// and "Previous Due" shows "Previous Due Receivable(Default)"; any other fee head
			// reads the income ledger from its mapped ledger head.
			if (Intrinsics.areEqual(this.eodCollections.get(position).getFee_head(), "Advance")) {
				ledgerText = "Advance(Default)";
			} else if (Intrinsics.areEqual(this.eodCollections.get(position).getFee_head(), "Previous Due")) {
				ledgerText = "Previous Due Receivable(Default)";
			} else {
				ledgerText = this.eodCollections.get(position).getMap_ledger_head() == null ? "" : this.eodCollections.get(position).getMap_ledger_head().getIncome_ledger();
				// A missing ledger head or a null ledger shows an empty ledger text.
				if (ledgerText == null) {
					ledgerText = "";
				}
			}
			// Each branch yields a string, so the ledger text is replaced on every bind that gets
			// this far.
			holder.incomeLedger.setText(ledgerText);
			View rowView = holder.rootView;
			// A row animates only when its position exceeds every one animated before; with
			// animate off, -1 is passed instead of the position.
			if (position> this.lastPosition) {
				AnimationHelper helper = AnimationHelper.INSTANCE;
				AnimationHelper.animate(rowView,animate?position:-1,animDuration);
				this.lastPosition = position;
			}
		} catch (NullPointerException ignored) {

		}
		
	}

	@Override
	public final int getItemCount() {
		return this.eodCollections.size();
	}

	@Override
	public final void onAttachedToRecyclerView(@NotNull RecyclerView recyclerView) {
		Intrinsics.checkParameterIsNotNull(recyclerView, "recyclerView");
		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public final void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				Intrinsics.checkParameterIsNotNull(recyclerView, "recyclerView");
				// Nothing in this class sets the flag back, so after the first scroll state change
				// every later animation gets -1.
				EodCollectionAdapter.this.animate =false;
				super.onScrollStateChanged(recyclerView, newState);
			}
		});
		super.onAttachedToRecyclerView(recyclerView);
	}

	public final class EodCollectionViewHolder  extends RecyclerView.ViewHolder {
		final TextView feeHead;
		final TextView incomeLedger;
		final TextView crAmount;
		final View rootView;

		public EodCollectionViewHolder(@NotNull View view) {
			super(view);
			Intrinsics.checkParameterIsNotNull(view, "view");
			this.rootView = view;
			TextView textView = (TextView)view.findViewById(R.id.feeHead);
			Intrinsics.checkExpressionValueIsNotNull(textView, "view.feeHead");
			this.feeHead = textView;
			textView = (TextView)this.rootView.findViewById(R.id.incomeLedger);
			Intrinsics.checkExpressionValueIsNotNull(textView, "view.incomeLedger");
			this.incomeLedger = textView;
			textView = (TextView)this.rootView.findViewById(R.id.crAmount);
			Intrinsics.checkExpressionValueIsNotNull(textView, "view.crAmount");
			this.crAmount = textView;
		}
	}

	public EodCollectionAdapter() {
		AnimationHelper helper = AnimationHelper.INSTANCE;
		this.animDuration = AnimationHelper.getAnimationDuration();
		this.lastPosition = -1;
		this.animate = true;
		this.eodCollections = new ArrayList();
	}


}
