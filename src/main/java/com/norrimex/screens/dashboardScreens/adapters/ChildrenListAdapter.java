/*
 * Shows a list of children as cards in a RecyclerView and reports a tap, with shared-element
 * extras for a navigation transition, to the ItemClickListener given to the constructor.
 * setChildren swaps in the list and triggers a full rebind. Each holder records the look of its
 * freshly inflated row. onBindViewHolder fills name, grade, section and photo, and switches to a
 * dimmed, non-clickable card showing last-studied data when the child has no academic record. Rows
 * animate the first time a higher position is bound, and once the user scrolls the animation
 * receives -1 instead of the position.
 */
package com.norrimex.screens.dashboardScreens.adapters;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.navigation.fragment.FragmentNavigator;
import androidx.navigation.fragment.FragmentNavigatorExtrasKt;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.norrimex.api.models.Academic;
import com.norrimex.api.models.ChildrenModel;
import com.norrimex.api.models.Left;
import com.norrimex.helpers.AnimationHelper;
import com.norrimex.helpers.CommonUtilsKt;
import com.norrimex.listeners.ItemClickListener;
import com.norrimex.northpointschooledu.R;
import com.google.android.material.card.MaterialCardView;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Arrays;

public final class ChildrenListAdapter extends RecyclerView.Adapter<ChildrenListAdapter.ChildViewHolder> {
    /**
     * Read once from AnimationHelper at construction and passed to every row animation.
     */
    private final int animDuration;
    /**
     * Backing list, replaced by reference in setChildren; nothing in this class adds to it or
     * removes from it.
     */
    private ArrayList<ChildrenModel> children;
    /**
     * Highest position bound so far. It starts at -1 so position 0 is the first to animate, and
     * rows at or below it are not animated again when they scroll back into view.
     */
    private int lastPosition;
    final ItemClickListener listener;
    /**
     * True until the first scroll state change; after that, row animations get -1 rather than
     * their position.
     */
    boolean animate;

    public ChildrenListAdapter(ItemClickListener clickListener) {
        Intrinsics.checkParameterIsNotNull(clickListener, "clickListener");
        this.listener = clickListener;

        // Starts empty, so getItemCount returns 0 until setChildren is called.
        this.children = new ArrayList();
        this.animDuration = AnimationHelper.getAnimationDuration();
        this.lastPosition = -1;
        this.animate = true;
    }

    @Override
    public ChildViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkParameterIsNotNull(parent, "parent");
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_children_list_item, parent, false);
        Intrinsics.checkExpressionValueIsNotNull(
                v, "LayoutInflater.from(pare…, parent, false\n        )");
        return new ChildViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ChildViewHolder holder, int position) {
        Intrinsics.checkParameterIsNotNull(holder, "holder");
        // The position comes from RecyclerView and must lie inside the current list, or
        // ArrayList.get throws.
        Object obj = this.children.get(position);
        Intrinsics.checkExpressionValueIsNotNull(obj, "data[position]");
        final ChildrenModel child = (ChildrenModel) obj;
        Intrinsics.checkParameterIsNotNull(child, "child");
        // A NullPointerException anywhere in the row setup is caught and ignored: steps already
        // done keep their effect, the rest are skipped for that row, and the click listener and
        // animation after the block still run.
        try {
            TextView textView = (TextView) holder.view.findViewById(R.id.profileName);
            Intrinsics.checkExpressionValueIsNotNull(textView, "view.profileName");
            textView.setText((CharSequence) child.getFull_name());
            TextView gradeView = (TextView) holder.view.findViewById(R.id.profileGrade);
            Intrinsics.checkExpressionValueIsNotNull(gradeView, "view.profileGrade");
            // Holds 1 when the value is null or empty and 0 otherwise; blank ^ 1 flips it, so the
            // test below is true only for a non-empty value.
            byte blank;
            Academic academic = child.getAcademic();
            CharSequence charSequence = academic != null ? academic.getGrade() : null;
            if (charSequence != null && charSequence.length() != 0) {
                blank = 0;
            } else {
                blank = 1;
            }
            // Example: grade "7" gives "Grade: 7"; a missing academic record, a null grade or ""
            // gives "N/A".
            gradeView.setText(
                    (CharSequence)
                            ((blank ^ 1) != 0
                                    ? String.format(
                                            "Grade: %s",
                                            Arrays.copyOf(
                                                    new Object[] {
                                                        child.getAcademic() != null
                                                                ? child.getAcademic().getGrade()
                                                                : null
                                                    },
                                                    1))
                                    : "N/A"));
            TextView sectionView = (TextView) holder.view.findViewById(R.id.profileSection);
            Intrinsics.checkExpressionValueIsNotNull(sectionView, "view.profileSection");
            Academic sectionAcademic = child.getAcademic();
            charSequence = sectionAcademic != null ? sectionAcademic.getSection() : null;
            if (charSequence != null && charSequence.length() != 0) {
                blank = 0;
            } else {
                blank = 1;
            }
            // Same rule as for grade: section "B" gives "Section: B", and a missing or empty
            // section gives "N/A".
            sectionView.setText(
                    (CharSequence)
                            ((blank ^ 1) != 0
                                    ? String.format(
                                            "Section: %s",
                                            Arrays.copyOf(
                                                    new Object[] {
                                                        child.getAcademic() != null
                                                                ? child.getAcademic().getSection()
                                                                : null
                                                    },
                                                    1))
                                    : "N/A"));
            // With no academic record the card is disabled, made unclickable, faded to 25% alpha
            // and given grey strokes. Grade, section and the last-studied line then come from the
            // left record, overwriting the "N/A" set above.
            if (child.getAcademic() == null) {
                ((MaterialCardView) holder.view.findViewById(R.id.childrenRow)).setEnabled(false);
                ((MaterialCardView) holder.view.findViewById(R.id.childrenRow)).setClickable(false);
                ((MaterialCardView) holder.view.findViewById(R.id.childrenRow)).setAlpha(0.25f);
                ((TextView) holder.view.findViewById(R.id.profileName)).setAlpha(0.25f);
                ((AppCompatImageView) holder.view.findViewById(R.id.profileImage)).setAlpha(0.25f);
                ((MaterialCardView) holder.view.findViewById(R.id.childrenRow))
                        .setStrokeColor(Color.parseColor("#B0BEC5"));
                ((MaterialCardView) holder.view.findViewById(R.id.profileHolder))
                        .setStrokeColor(Color.parseColor("#B0BEC5"));
                TextView leftGradeView = (TextView) holder.view.findViewById(R.id.profileGrade);
                Intrinsics.checkExpressionValueIsNotNull(leftGradeView, "view.profileGrade");
                Left left = child.getLeft();
                // With no left record, grade and section are set to null instead.
                leftGradeView.setText(left != null ? left.getGrade() : null);
                TextView leftSectionView = (TextView) holder.view.findViewById(R.id.profileSection);
                Intrinsics.checkExpressionValueIsNotNull(leftSectionView, "view.profileSection");
                Left sectionLeft = child.getLeft();
                leftSectionView.setText(sectionLeft != null ? sectionLeft.getSection() : null);
                TextView lastStudiedView = (TextView) holder.view.findViewById(R.id.lastStudied);
                Intrinsics.checkExpressionValueIsNotNull(lastStudiedView, "view.lastStudied");
                CommonUtilsKt.makeVisible((View) lastStudiedView);
                TextView lastStudiedTextView = (TextView) holder.view.findViewById(R.id.lastStudied);
                Intrinsics.checkExpressionValueIsNotNull(lastStudiedTextView, "view.lastStudied");
                // A missing left record or batch yields "Last studied: null", since %s prints a
                // null argument as the word null.
                lastStudiedTextView.setText((CharSequence) String.format("Last studied: %s", Arrays.copyOf(new Object[] {child.getLeft() != null ? child.getLeft().getBatch() : null}, 1)));
            } else {
                // With a record present, every property the other branch changes is restored from
                // the defaults the holder captured at inflation, because a recycled view may still
                // carry the dimmed look of an earlier child.
                MaterialCardView row = (MaterialCardView) holder.view.findViewById(R.id.childrenRow);
                row.setEnabled(true);
                row.setClickable(holder.rowClickable);
                row.setAlpha(1f);
                ((TextView) holder.view.findViewById(R.id.profileName)).setAlpha(1f);
                ((AppCompatImageView) holder.view.findViewById(R.id.profileImage)).setAlpha(1f);
                row.setStrokeColor(holder.rowStrokeColor);
                ((MaterialCardView) holder.view.findViewById(R.id.profileHolder))
                        .setStrokeColor(holder.holderStrokeColor);
                holder.view.findViewById(R.id.lastStudied).setVisibility(holder.lastStudiedVisibility);
            }
            // The photo is loaded in both branches, with the request tied to the row view.
            Glide.with(holder.view).load(child.getProfile_image())
                    .into((AppCompatImageView) holder.view.findViewById(R.id.profileImage));
        } catch (NullPointerException ignored) {
        }
        // Set outside the try so every row gets a listener even if setup threw. The listener keeps
        // the child bound now, so a tap reports the model of the most recent bind.
        holder.view.setOnClickListener(holder.new ChildClickListener(child));
        View view = holder.itemView;
        Intrinsics.checkExpressionValueIsNotNull(view, "holder.itemView");
        // Example: first binding positions 0 to 5 animates each and leaves lastPosition at 5;
        // rebinding position 2 after scrolling back does not animate.
        if (position > this.lastPosition) {
            AnimationHelper.animate(view, this.animate ? position : -1, this.animDuration);
            this.lastPosition = position;
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        Intrinsics.checkParameterIsNotNull(recyclerView, "recyclerView");
        // A new listener is added on each attach. Any scroll state change, including the start of
        // a drag, turns animate off for good.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                Intrinsics.checkParameterIsNotNull(recyclerView, "recyclerView");
                ChildrenListAdapter.this.animate = false;
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
        super.onAttachedToRecyclerView(recyclerView);
    }

    /**
     * The caller's list itself is kept, so later outside changes to it show on the next bind.
     * lastPosition is not reset, so only positions beyond the highest previously bound one
     * animate.
     */
    public void setChildren(ArrayList<ChildrenModel> value) {
        Intrinsics.checkParameterIsNotNull(value, "value");
        this.children = value;
        // tells the adapter's observers that the whole data set changed
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return this.children.size();
    }

    /**
     * Along with the row view, records the card's clickable state, the stroke colours and the
     * last-studied visibility as inflated, before any bind changes them, so onBindViewHolder can
     * restore them on recycled rows.
     */
    public final class ChildViewHolder extends RecyclerView.ViewHolder {
        final View view;
        final boolean rowClickable;
        final int rowStrokeColor;
        final int holderStrokeColor;
        final int lastStudiedVisibility;

        public ChildViewHolder(View view) {
            super(view);
            Intrinsics.checkParameterIsNotNull(view, "view");
            this.view = view;
            MaterialCardView row = (MaterialCardView) view.findViewById(R.id.childrenRow);
            this.rowClickable = row.isClickable();
            this.rowStrokeColor = row.getStrokeColor();
            this.holderStrokeColor =
                    ((MaterialCardView) view.findViewById(R.id.profileHolder)).getStrokeColor();
            this.lastStudiedVisibility = view.findViewById(R.id.lastStudied).getVisibility();
        }

        /**
         * Created on each bind, holding the child bound at that time.
         */
        final class ChildClickListener implements View.OnClickListener {
            final ChildrenModel model;

            ChildClickListener(ChildrenModel model) {
                this.model = model;
            }

            public final void onClick(View it) {
                // Pairs the name, grade, image and section views of this row with the transition
                // names used for the shared-element transition.
                Pair[] sharedElements = new Pair[4];
                sharedElements[0] =
                        TuplesKt.to(
                                (TextView) ChildViewHolder.this.view.findViewById(R.id.profileName),
                                "profileName");
                sharedElements[1] =
                        TuplesKt.to(
                                (TextView) ChildViewHolder.this.view.findViewById(R.id.profileGrade),
                                "profileGrade");
                sharedElements[2] =
                        TuplesKt.to(
                                (AppCompatImageView)
                                        ChildViewHolder.this.view.findViewById(R.id.profileImage),
                                "profileImage");
                sharedElements[3] =
                        TuplesKt.to(
                                (TextView) ChildViewHolder.this.view.findViewById(R.id.profileSection),
                                "profileSection");
                FragmentNavigator.Extras extras = FragmentNavigatorExtrasKt.FragmentNavigatorExtras(sharedElements);
                // Passes the holder's adapter position at tap time, the bound child and the
                // extras.
                ChildrenListAdapter.this.listener.onItemClick(
                        ChildViewHolder.this.getAdapterPosition(), this.model, extras);
            }
        }
    }
}
