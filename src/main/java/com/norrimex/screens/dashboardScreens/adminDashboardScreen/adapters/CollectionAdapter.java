/*
 * Shows collection rows in a RecyclerView: a transaction month, the collected amount net of
 * advance, the instant discount and the advance amount. Each bind reads the Collection at the
 * bound position, formats the three amounts with a DecimalFormat, and may then animate the row
 * through AnimationHelper. The animation is governed by lastPosition, the highest position
 * animated so far, and by animate, which a scroll listener added on attach turns off at the first
 * scroll state change.
 */
package com.norrimex.screens.dashboardScreens.adminDashboardScreen.adapters;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norrimex.api.responses.AdminResponse;
import com.norrimex.helpers.AnimationHelper;
import com.norrimex.northpointschooledu.R;

import org.jetbrains.annotations.NotNull;

import java.text.DecimalFormat;
import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

public final class CollectionAdapter extends RecyclerView.Adapter {

	public ArrayList<AdminResponse.Collection> collections;
	public AdminResponse.Advance advance;
	private final int animDuration;
	private int lastPosition = -1;
	boolean animate = true;

	@Override
	public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		Intrinsics.checkParameterIsNotNull(parent, "parent");
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.collection, parent, false);
		Intrinsics.checkExpressionValueIsNotNull(view, "LayoutInflater.from(pare…ollection, parent, false)");
		return (RecyclerView.ViewHolder)(new CollectionAdapter.CollectionViewHolder(view));
	}

	@SuppressLint("SetTextI18n")
	@Override
	public final void onBindViewHolder(@NotNull RecyclerView.ViewHolder viewHolder, int position) {
		CollectionAdapter.CollectionViewHolder holder = (CollectionAdapter.CollectionViewHolder) viewHolder;
		Intrinsics.checkParameterIsNotNull(holder, "holder");
		// DecimalFormat takes the last grouping interval, so this pattern groups by three and
		// keeps up to two decimals without padding: 12345.5 shows as 12,345.5.
		DecimalFormat formatter = new DecimalFormat("##,##,###.##");

		holder.date.setText(collections.get(position).getTransation_month());
		// The collected column subtracts the advance, which has its own column: a collection of
		// 5000 with an advance of 1200 shows 3,800.
		holder.collectedAmount.setText(String.format("%s", formatter.format(collections.get(position).getCollection_amount() - collections.get(position).getAdvance_amount())));
		holder.discount.setText(String.format("%s", formatter.format(collections.get(position).getInstant_discount())));
		holder.advance.setText(String.format("%s", formatter.format(collections.get(position).getAdvance_amount())));
		View rowView = holder.rootView;
		// Animate only rows that appear for the first time
		if (position > this.lastPosition) {
			AnimationHelper helper = AnimationHelper.INSTANCE;
			// The position goes to AnimationHelper while animate is true, and -1 after any scroll
			// state change.
			AnimationHelper.animate(rowView, (this.animate ? position : -1 ),this.animDuration);
			// Raising the bound here keeps rows that scroll back into view from animating again.
			this.lastPosition = position;
		}

	}

	@Override
	public final int getItemCount() {
		return this.collections.size();
	}

	@Override
	public final void onAttachedToRecyclerView(@NotNull RecyclerView recyclerView) {
		Intrinsics.checkParameterIsNotNull(recyclerView, "recyclerView");
		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public final void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				Intrinsics.checkParameterIsNotNull(recyclerView, "recyclerView");
				// Any scroll state change, including the start of a drag, turns animation
				// positions off; nothing in this class turns them back on.
				CollectionAdapter.this.animate = false;
				super.onScrollStateChanged(recyclerView, newState);
			}
		});
		super.onAttachedToRecyclerView(recyclerView);
	}

	public final class CollectionViewHolder extends RecyclerView.ViewHolder {
		final TextView date;
		final TextView collectedAmount;
		final TextView discount;
		final TextView advance;
		final View rootView;

		public CollectionViewHolder(@NotNull View view) {
			super(view);
			Intrinsics.checkParameterIsNotNull(view, "view");
			this.rootView = view;
			// Each of the four lookups must succeed, or the Intrinsics check throws while the
			// holder is built.
			TextView textView = (TextView)view.findViewById(R.id.tvDate);
			Intrinsics.checkExpressionValueIsNotNull(textView, "view.tvDate");
			this.date = textView;
			textView = (TextView)this.rootView.findViewById(R.id.collectedAmount);
			Intrinsics.checkExpressionValueIsNotNull(textView, "view.collectedAmount");
			this.collectedAmount = textView;
			textView = (TextView)this.rootView.findViewById(R.id.discount);
			Intrinsics.checkExpressionValueIsNotNull(textView, "view.discount");
			this.discount = textView;
			textView = (TextView)this.rootView.findViewById(R.id.advance);
			Intrinsics.checkExpressionValueIsNotNull(textView, "view.advance");
			this.advance = textView;
		}
	}

	public CollectionAdapter() {
		AnimationHelper helper = AnimationHelper.INSTANCE;
		// The animation duration is read once here and reused for every row animation.
		this.animDuration = AnimationHelper.getAnimationDuration();
		// -1 makes position 0 count as new on the first bind.
		this.lastPosition = -1;
		this.animate = true;
		this.collections = new ArrayList();


	}

}
