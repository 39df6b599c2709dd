/*
 * Lists records in a RecyclerView, each with an sod date, an optional eod date, a done or pending
 * marker, the collected amount and the accountant's name. setSodEodList replaces the list and
 * redraws every row. Each bind fills the row, attaches a ViewSodClickListener for that position,
 * and may animate the row through AnimationHelper. Animation depends on lastPosition, the highest
 * position animated so far, which setSodEodList does not reset, and on animate, which a scroll
 * listener added on attach turns off at the first scroll state change.
 */
package com.norrimex.screens.dashboardScreens.adminDashboardScreen.adapters;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.norrimex.api.responses.AdminResponse;
import com.norrimex.helpers.AnimationHelper;
import com.norrimex.helpers.CommonUtilsKt;
import com.norrimex.northpointschooledu.R;

import org.jetbrains.annotations.NotNull;

import java.math.BigDecimal;
import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class SodEodAdapter extends RecyclerView.Adapter {

	ArrayList<AdminResponse.SodEodData> sodEodList;

	public final void setSodEodList(ArrayList<AdminResponse.SodEodData> value) {
		this.sodEodList = value;
		notifyDataSetChanged();
	}
	private final int animDuration;
	private int lastPosition = -1;
	boolean animate = true;

	@Override
	public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		Intrinsics.checkParameterIsNotNull(parent, "parent");
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sod_eod, parent, false);
		Intrinsics.checkExpressionValueIsNotNull(view, "LayoutInflater.from(pare…t.sod_eod, parent, false)");
		return (RecyclerView.ViewHolder)(new SodEodAdapter.SodEodViewHolder(view));
	}

	@SuppressLint("SetTextI18n")
	@Override
	public final void onBindViewHolder(@NotNull RecyclerView.ViewHolder viewHolder, int position) {
		SodEodAdapter.SodEodViewHolder holder = (SodEodAdapter.SodEodViewHolder) viewHolder;
		Intrinsics.checkParameterIsNotNull(holder, "holder");
		holder.sod.setText(String.format("%s", this.sodEodList.get(position).getSod_date()));
		// Both markers are set in each branch because rows are recycled; only an is_eod of 1 shows
		// done, and any other value shows pending.
		if ((this.sodEodList.get(position).is_eod() == 1)) {
			CommonUtilsKt.makeInvisible(holder.pending);
			CommonUtilsKt.makeVisible(holder.done);
		} else {
			CommonUtilsKt.makeVisible(holder.pending);
			CommonUtilsKt.makeInvisible(holder.done);
		}

		// The amount string is parsed as a float and compared through its text, so "0", "0.00" and
		// "0.0" all give the red background, while "-0" prints as "-0.0" and does not. A null or
		// non-numeric amount makes the parse throw.
		if (String.valueOf(Float.parseFloat(this.sodEodList.get(position).getCollected_amount())).equals("0.0")) {
			holder.collectedAmount.setBackgroundResource(R.drawable.view_red_back);
		} else {
			// Restores the background captured when the holder was built, so a recycled row that
			// once showed a zero amount does not stay red.
			holder.collectedAmount.setBackground(holder.collectedAmountBackground);
		}

		// The amount is parsed again, this time as a double, for display: "2500" becomes 2500.0
		// and shows as Rs.2500.0.
		holder.collectedAmount.setText(String.format("%s%s", "Rs.", BigDecimal.valueOf(Double.parseDouble(this.sodEodList.get(position).getCollected_amount())).toPlainString()));
		// A null accountant shows "N/A".
		holder.accountantName.setText(this.sodEodList.get(position).getAccountant() == null ? "N/A" : this.sodEodList.get(position).getAccountant());
		// A null or whitespace-only eod date hides the eod view; its text is left as it was and is
		// only hidden.
		if (this.sodEodList.get(position).getEod_date() == null  || StringsKt.isBlank(this.sodEodList.get(position).getEod_date())) {
			CommonUtilsKt.makeInvisible(holder.eod);
		} else {
			CommonUtilsKt.makeVisible(holder.eod);
			holder.eod.setText(String.format("%s", this.sodEodList.get(position).getEod_date()));
		}

		holder.viewSod.setOnClickListener((View.OnClickListener)(new ViewSodClickListener(this, position)));
		View rowView = holder.rootView;
		// With animate off, -1 goes to AnimationHelper instead of the position. Rows at or below
		// lastPosition are not animated, even after setSodEodList brings in a new list.
		if (position> this.lastPosition) {
			AnimationHelper helper = AnimationHelper.INSTANCE;
			AnimationHelper.animate(rowView,animate?position:-1,animDuration);
			this.lastPosition = position;
		}

	}

	@Override
	public final int getItemCount() {
		return this.sodEodList.size();
	}

	@Override
	public final void onAttachedToRecyclerView(@NotNull RecyclerView recyclerView) {
		Intrinsics.checkParameterIsNotNull(recyclerView, "recyclerView");
		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public final void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
				Intrinsics.checkParameterIsNotNull(recyclerView, "recyclerView");
				// Nothing in this class sets the flag back to true.
				SodEodAdapter.this.animate =false;
				super.onScrollStateChanged(recyclerView, newState);
			}
		});
		super.onAttachedToRecyclerView(recyclerView);
	}

	public interface SodEodListener {

		void onSodSelected(String sod);
	}
	public final class SodEodViewHolder extends RecyclerView.ViewHolder {
		final AppCompatTextView accountantName;
		final AppCompatTextView sod;
		final AppCompatTextView eod;
		final AppCompatTextView collectedAmount;
		final Drawable collectedAmountBackground;
		final View rootView;
		final View done;
		final View pending;
		final AppCompatImageView viewSod;

		public SodEodViewHolder(@NotNull View view) {
			super(view);
			Intrinsics.checkParameterIsNotNull(view, "view");
			this.rootView = view;
			this.accountantName = (AppCompatTextView)view.findViewById(R.id.accountantName);
			this.sod = (AppCompatTextView)this.rootView.findViewById(R.id.sod);
			this.eod = (AppCompatTextView)this.rootView.findViewById(R.id.eod);
			this.collectedAmount = (AppCompatTextView)this.rootView.findViewById(R.id.collectedAmount);
			// The original background is kept here so that onBindViewHolder can put it back after
			// tinting a zero amount red.
			this.collectedAmountBackground = this.collectedAmount.getBackground();
			this.done = this.rootView.findViewById(R.id.done);
			this.pending = this.rootView.findViewById(R.id.pending);
			this.viewSod =  (AppCompatImageView)this.rootView.findViewById(R.id.viewSod);
		}
	}

	final SodEodListener listener;

	/**
	 * The listener is required. The list starts empty, and the animation duration is read once for all
	 * row animations.
	 */
	public SodEodAdapter(@NotNull SodEodAdapter.SodEodListener listener) {
		super();
		Intrinsics.checkParameterIsNotNull(listener, "listener");
		this.listener = listener;
		this.sodEodList = new ArrayList();
		AnimationHelper helper = AnimationHelper.INSTANCE;
		this.animDuration = AnimationHelper.getAnimationDuration();
		this.lastPosition = -1;
		this.animate = true;
	}

}
