/*
 * Shows a list of performance items, each with a title and a grade chip whose background colour is
 * picked from the grade. Items arrive through setPerformances, which redraws every row. Each newly
 * reached row is animated once through AnimationHelper, passing its position until the user first
 * scrolls and -1 after that. The scroll listener set up on attach flips that switch, so binding
 * and attaching share the animateItems flag.
 */
package com.norrimex.screens.dashboardScreens.guardianDashboard.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.norrimex.api.models.ExamModel;
import com.norrimex.helpers.AnimationHelper;
import com.norrimex.northpointschooledu.R;
import com.google.android.material.chip.Chip;

import kotlin.collections.CollectionsKt;

import java.util.ArrayList;

public final class PerformanceAdapter extends RecyclerView.Adapter<PerformanceAdapter.PerformanceViewHolder> {
    /**
     * Read on each bind and set to false by the scroll listener; nothing here sets it back.
     */
    boolean animateItems;
    private final int animationDuration;
    /**
     * Highest position animated so far, starting at -1 so position 0 animates. setPerformances
     * leaves it unchanged, so after a new list only positions past the old highest animate.
     */
    private int lastAnimatedPosition;
    private ArrayList<ExamModel.Performance> performances = new ArrayList<>();

    public PerformanceAdapter() {
        AnimationHelper animationHelper = AnimationHelper.INSTANCE;
        this.animationDuration = AnimationHelper.getAnimationDuration();
        this.lastAnimatedPosition = -1;
        this.animateItems = true;
    }

    /**
     * Keeps the given list object; it must not be null since getItemCount calls size() on it.
     */
    public final void setPerformances(ArrayList<ExamModel.Performance> value) {
        this.performances = value;
        notifyDataSetChanged();
    }

    @Override
    public final PerformanceViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_performance_list_item, parent, false
        );
        return new PerformanceViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(final PerformanceViewHolder holder, int position) {
        PerformanceViewHolder performanceViewHolder = holder;

        PerformanceAdapter performanceAdapter = this;
        Object object = performanceAdapter.performances.get(position);
        ExamModel.Performance performance = (ExamModel.Performance) object;

        TextView textView = (TextView) performanceViewHolder.rootView.findViewById(R.id.performanceTitle);
        textView.setText(performanceAdapter.performances.get(position).getPerformance());
        Chip chip = (Chip) performanceViewHolder.rootView.findViewById(R.id.performanceGrade);
        chip.setText(performanceAdapter.performances.get(position).getGrade());

        // Grades are matched exactly and case-sensitively against fixed pairs: "A+" or "A" give
        // green, "B+" or "B" blue, and "C+" or "C" orange. Any other value, such as "D", "a" or a
        // null grade, falls through to red.
        if (CollectionsKt.listOf(new String[]{"A+", "A"}).contains(performanceAdapter.performances.get(position).getGrade())) {
            Chip chip2 = (Chip) performanceViewHolder.rootView.findViewById(R.id.performanceGrade);
            Context context = performanceViewHolder.rootView.getContext();
            chip2.setChipBackgroundColor(ContextCompat.getColorStateList(context, R.color.green_100));
        } else if (CollectionsKt.listOf(new String[]{"B+", "B"}).contains(performanceAdapter.performances.get(position).getGrade())) {
            Chip chip3 = (Chip) performanceViewHolder.rootView.findViewById(R.id.performanceGrade);
            Context context2 = performanceViewHolder.rootView.getContext();
            chip3.setChipBackgroundColor(ContextCompat.getColorStateList(context2, R.color.blue_100));
        } else if (CollectionsKt.listOf(new String[]{"C+", "C"}).contains(performanceAdapter.performances.get(position).getGrade())) {
            Chip chip4 = (Chip) performanceViewHolder.rootView.findViewById(R.id.performanceGrade);
            Context context3 = performanceViewHolder.rootView.getContext();
            chip4.setChipBackgroundColor(ContextCompat.getColorStateList(context3, R.color.orange_100));
        } else {
            Chip chip5 = (Chip) performanceViewHolder.rootView.findViewById(R.id.performanceGrade);
            Context context4 = performanceViewHolder.rootView.getContext();
            chip5.setChipBackgroundColor(ContextCompat.getColorStateList(context4, R.color.red_100));
        }

        //Animate items
        performanceViewHolder = holder;
        View view = performanceViewHolder.itemView;
        performanceAdapter = this;
        if (position > performanceAdapter.lastAnimatedPosition) {
            AnimationHelper animationHelper = AnimationHelper.INSTANCE;
            // Example: with no scroll yet, row 2 passes 2; once scrolled, a first-time row 9
            // passes -1 and becomes the new highest position.
            AnimationHelper.animate(view, animateItems ? position : -1, performanceAdapter.animationDuration);
            performanceAdapter.lastAnimatedPosition = position;
        }


    }

    @Override
    public final int getItemCount() {
        return performances.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // Each attach to a RecyclerView adds one more listener, and any of them clears the flag on
        // the first scroll state change.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public final void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Once the user scrolls, new rows no longer get the staggered entry delay
                PerformanceAdapter.this.animateItems = false;
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
        super.onAttachedToRecyclerView(recyclerView);
    }

    public final class PerformanceViewHolder extends RecyclerView.ViewHolder {
        final View rootView;

        public PerformanceViewHolder(View view) {
            super(view);
            this.rootView = view;
        }
    }
}
