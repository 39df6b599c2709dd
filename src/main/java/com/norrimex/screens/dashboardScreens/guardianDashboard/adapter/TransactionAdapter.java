/*
 * Shows a student's fee transactions in a RecyclerView, one row per TransactionModel in the public
 * transactions list. onCreateViewHolder inflates the row layout, and onBindViewHolder fills the
 * date, via, month, amounts and discount, then sends clicks to the listener given at construction.
 * setAnimation plays an entry animation the first time a higher position is bound. A scroll
 * listener added in onAttachedToRecyclerView switches animateItems off, which changes the argument
 * setAnimation passes to AnimationHelper.
 */
package com.norrimex.screens.dashboardScreens.guardianDashboard.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norrimex.api.models.TransactionModel;
import com.norrimex.helpers.AnimationHelper;
import com.norrimex.helpers.CommonUtilsKt;
import com.norrimex.listeners.ItemClickListener;
import com.norrimex.northpointschooledu.R;

import java.util.ArrayList;

public final class TransactionAdapter extends RecyclerView.Adapter<TransactionAdapter.ViewHolder> {
    final ItemClickListener clickListener;
    /**
     * Callers fill or replace this list directly, and getItemCount reads its size; the adapter
     * sends no change notification for it itself.
     */
    public ArrayList<TransactionModel> transactions;
    private final int animDuration;
    /**
     * Highest position animated so far; starting at -1 lets position 0 animate on its first bind.
     */
    private int lastAnimatedPosition;
    /**
     * Starts true and only ever becomes false, at the first scroll state change.
     */
    boolean animateItems;

    public TransactionAdapter(ItemClickListener clickListener) {
        this.clickListener = clickListener;
        transactions = new ArrayList<>();
        animDuration = AnimationHelper.getAnimationDuration();
        lastAnimatedPosition = -1;
        animateItems = true;
    }

    public final class ViewHolder extends RecyclerView.ViewHolder {
        final View view;

        public ViewHolder(View view) {
            super(view);
            this.view = view;
        }
    }

    @Override
    public final ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.row_student_transaction_list_item, parent, false)
        );
    }

    @Override
    public final void onBindViewHolder(ViewHolder holder, int position) {
        TransactionModel data = transactions.get(position);
        TextView date = (TextView) holder.view.findViewById(R.id.date);
        date.setText(data.getBill_date());
        TextView via = (TextView) holder.view.findViewById(R.id.via);
        via.setText(data.getVia());
        TextView month = (TextView) holder.view.findViewById(R.id.month);
        // The month is wrapped in brackets, so "Jan" shows as "(Jan)".
        month.setText(String.format("(%s)", data.getBill_month()));
        TextView billAmount = (TextView) holder.view.findViewById(R.id.billAmount);
        billAmount.setText(String.valueOf(data.getBill_amount()));
        TextView paidAmount = (TextView) holder.view.findViewById(R.id.paidAmount);
        paidAmount.setText(String.valueOf(data.getPaid_amount()));
        String billMonth = data.getBill_month();
        // Rows are recycled, so the else branch must make the month visible again for a row where
        // an earlier binding hid it.
        if (billMonth == null || billMonth.length() == 0)
            CommonUtilsKt.makeGone(month);
        else
            month.setVisibility(View.VISIBLE);
        TextView discount = (TextView) holder.view.findViewById(R.id.discount);
        discount.setText(String.format("%s", String.valueOf(data.getInstant_discount())));
        // A click passes the row's position and model to the listener.
        holder.view.setOnClickListener(v -> clickListener.onItemClick(position, data, null));
        setAnimation(holder.itemView, position);
    }

    @Override
    public final void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // Any scroll state change, including the start of a drag, turns animateItems off; a
        // listener is added on every attach.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public final void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                animateItems = false;
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
        super.onAttachedToRecyclerView(recyclerView);
    }

    private void setAnimation(View viewToAnimate, int position) {
        // Rows animate once each, in increasing order: after position 10 has animated, scrolling
        // back to position 3 plays nothing, because 3 is not above lastAnimatedPosition.
        if (position > lastAnimatedPosition) {
            // After scrolling has started, -1 is passed instead of the position.
            AnimationHelper.animate(viewToAnimate, animateItems ? position : -1, animDuration);
            lastAnimatedPosition = position;
        }
    }

    @Override
    public final int getItemCount() {
        return transactions.size();
    }
}
