/*
 * Lists fee items showing title and amount, plus the discount as a percentage when an offer
 * exists. Each row is made clickable through FeeOfferClickListener with that row's fee. Newly
 * reached rows are animated once through AnimationHelper, which gets the row position until the
 * first scroll and -1 afterwards. The fees list is public, so callers replace or change it and
 * notify the adapter themselves.
 */
package com.norrimex.screens.dashboardScreens.guardianDashboard.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norrimex.api.models.FeeOfferModel;
import com.norrimex.api.models.OfferModel;
import com.norrimex.helpers.AnimationHelper;
import com.norrimex.listeners.ItemClickListener;
import com.norrimex.northpointschooledu.R;

import java.util.ArrayList;

public final class FeeStructureAdapter extends RecyclerView.Adapter<FeeStructureAdapter.FeeViewHolder> {
    boolean animateItems;
    final ItemClickListener clickListener;
    /**
     * Starts empty, so no rows show until a caller fills it.
     */
    public ArrayList<FeeOfferModel> fees = new ArrayList<>();
    private final int animationDuration;
    /**
     * Highest position animated so far, starting at -1 so row 0 animates; positions at or below it
     * are bound without animation.
     */
    private int lastAnimatedPosition;

    public FeeStructureAdapter(ItemClickListener clickListener) {
        this.clickListener = clickListener;
        AnimationHelper animationHelper = AnimationHelper.INSTANCE;
        this.animationDuration = AnimationHelper.getAnimationDuration();
        this.lastAnimatedPosition = -1;
        this.animateItems = true;
    }

    @Override
    public final FeeViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_fee_structure_list_item, parent, false
        );
        return new FeeViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(final FeeViewHolder holder, int position) {
        FeeViewHolder feeViewHolder = holder;

        FeeStructureAdapter feeStructureAdapter = this;
        // This item is the value handed to the click listener; the fields below read the same list
        // entry again by position.
        Object object = feeStructureAdapter.fees.get(position);
        FeeOfferModel feeOffer = (FeeOfferModel) object;

        TextView textView = (TextView) feeViewHolder.rootView.findViewById(R.id.feeTitle);
        textView.setText(feeStructureAdapter.fees.get(position).getTitle());
        TextView textView2 = (TextView) feeViewHolder.rootView.findViewById(R.id.feeAmount);
        // The amount is converted with String.valueOf before display.
        textView2.setText(String.valueOf(feeStructureAdapter.fees.get(position).getAmount()));
        OfferModel offerModel = feeStructureAdapter.fees.get(position).getFee_offers();
        // Without an offer the discount text is cleared.
        TextView textView3 = (TextView) feeViewHolder.rootView.findViewById(R.id.feeAdvance);
        if (offerModel != null) {
            // The discount's string form gets a percent sign appended; for example, a value that
            // prints as 10 shows "10%".
            textView3.setText(String.valueOf(offerModel.getDiscount()) + "%");
        } else {
            textView3.setText("");
        }


        // A new listener is attached on every bind, replacing the one set for the row's previous
        // item.
        feeViewHolder.rootView.setOnClickListener(new FeeOfferClickListener(feeViewHolder, feeOffer));
        //Animate items
        feeViewHolder = holder;
        View view = feeViewHolder.itemView;
        feeStructureAdapter = this;
        if (position > feeStructureAdapter.lastAnimatedPosition) {
            AnimationHelper animationHelper = AnimationHelper.INSTANCE;
            // Before any scroll the position is passed, for example 4 for the fifth row; after a
            // scroll, a newly reached row passes -1.
            AnimationHelper.animate(view, animateItems ? position : -1, feeStructureAdapter.animationDuration);
            feeStructureAdapter.lastAnimatedPosition = position;
        }
    }

    @Override
    public final int getItemCount() {
        return fees.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public final void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Once the user scrolls, new rows no longer get the staggered entry delay
                FeeStructureAdapter.this.animateItems = false;
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
        super.onAttachedToRecyclerView(recyclerView);
    }

    public final class FeeViewHolder extends RecyclerView.ViewHolder {
        final View rootView;

        public FeeViewHolder(View view) {
            super(view);
            this.rootView = view;
        }
    }


}
