/*
 * Shows one row per pending class, taking grade, section, teacher name and contact number from
 * four parallel lists at the same index, and hands call-button taps to an ItemClickListener. Each
 * position is animated through AnimationHelper the first time it is shown. A scroll listener
 * registered on attach changes the value passed to that animation. The lists are public, start
 * empty and are filled from outside.
 */
package com.norrimex.screens.dashboardScreens.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.norrimex.listeners.ItemClickListener;
import com.norrimex.helpers.AnimationHelper;
import com.norrimex.northpointschooledu.R;
import com.google.android.material.card.MaterialCardView;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.StringCompanionObject;

import java.util.ArrayList;
import java.util.Arrays;

public final class PendingAttendanceAdapter extends RecyclerView.Adapter {
    /**
     * All four lists are read at the same index and the row count comes from this one, so the
     * other three must be at least as long or binding throws IndexOutOfBoundsException.
     */
    public ArrayList<String> gradeList;
    public ArrayList<String> sectionList;
    public ArrayList<String> teacherNames;
    public ArrayList<String> contactNumbers;
    /**
     * Read once from AnimationHelper at construction.
     */
    private final int animDuration;
    /**
     * Highest position animated so far; starting at -1 lets position 0 animate on its first bind.
     */
    private int lastAnimatedPosition;
    /**
     * True until the first scroll-state change, and never set back to true.
     */
    boolean scrolling = true;
    final ItemClickListener listener;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkParameterIsNotNull(parent, "parent");
        // Passing false leaves attaching the row to the RecyclerView, which does it itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_attendance_pending, parent, false);
        Intrinsics.checkExpressionValueIsNotNull(view, "LayoutInflater.from(pare\u2026rent, false\n            )");
        return new AttendanceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder rawHolder, int position) {
        Intrinsics.checkParameterIsNotNull(rawHolder, "holder");
        final AttendanceViewHolder holder = (AttendanceViewHolder) rawHolder;
        AppCompatTextView textView = holder.gradeAndSectionText;
        StringCompanionObject stringCompanion = StringCompanionObject.INSTANCE;
        // Example: grade "5" and section "A" are shown as "5(A)".
        Object[] formatArgs = new Object[]{this.gradeList.get(position), this.sectionList.get(position)};
        String format = "%s(%s)";
        String text = String.format(format, Arrays.copyOf(formatArgs, 2));
        Intrinsics.checkExpressionValueIsNotNull(text, "java.lang.String.format(format, *args)");
        textView.setText((CharSequence) text);
        textView = holder.teacherNameText;
        stringCompanion = StringCompanionObject.INSTANCE;
        formatArgs = new Object[]{this.teacherNames.get(position)};
        format = "%s";
        text = String.format(format, Arrays.copyOf(formatArgs, 1));
        Intrinsics.checkExpressionValueIsNotNull(text, "java.lang.String.format(format, *args)");
        textView.setText((CharSequence) text);
        textView = holder.contactNumberText;
        stringCompanion = StringCompanionObject.INSTANCE;
        formatArgs = new Object[]{this.contactNumbers.get(position)};
        format = "%s";
        text = String.format(format, Arrays.copyOf(formatArgs, 1));
        Intrinsics.checkExpressionValueIsNotNull(text, "java.lang.String.format(format, *args)");
        textView.setText((CharSequence) text);
        // no contact number: the call button stays disabled
        if (Intrinsics.areEqual((Object) this.contactNumbers.get(position), (Object) "-")) {
            holder.callButton.setEnabled(false);
            holder.callButton.setAlpha(0.5F);
        } else {
            holder.callButton.setEnabled(true);
            holder.callButton.setAlpha(1.0F);
        }

        // A new listener per bind captures this position, so a recycled holder reports its current
        // row.
        holder.callButton.setOnClickListener(new CallClickListener(this, position));
        View rowView = holder.rowView;
        // Only positions past the highest yet animated play the animation: after rows 0 to 7 are
        // shown, scrolling back to row 3 shows it without animation, and row 8 animates when it
        // first appears.
        if (position > this.lastAnimatedPosition) {
            AnimationHelper animHelper = AnimationHelper.INSTANCE;
            // Before any scroll-state change the position is passed to AnimationHelper; afterwards
            // -1 is passed in its place.
            AnimationHelper.animate(rowView, this.scrolling ? position : -1, this.animDuration);
            this.lastAnimatedPosition = position;
        }

    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        Intrinsics.checkParameterIsNotNull(recyclerView, "recyclerView");
        // Any state change, including the start of a drag, clears scrolling.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                Intrinsics.checkParameterIsNotNull(recyclerView, "recyclerView");
                PendingAttendanceAdapter.this.scrolling = false;
                super.onScrollStateChanged(recyclerView, newState);
            }

        });
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public int getItemCount() {
        return this.gradeList.size();
    }

    public PendingAttendanceAdapter(ItemClickListener listener) {
        super();
        Intrinsics.checkParameterIsNotNull(listener, "listener");
        this.listener = listener;
        AnimationHelper animHelper = AnimationHelper.INSTANCE;
        this.animDuration = AnimationHelper.getAnimationDuration();
        this.lastAnimatedPosition = -1;
        this.gradeList = new ArrayList<>();
        this.sectionList = new ArrayList<>();
        this.teacherNames = new ArrayList<>();
        this.contactNumbers = new ArrayList<>();
    }

    /**
     * Looks up the row's views once when the row is created, so binding reuses them; a layout
     * missing any of the five ids throws when the holder is built.
     */
    public final class AttendanceViewHolder extends RecyclerView.ViewHolder {
        final View rowView;
        final AppCompatTextView gradeAndSectionText;
        final AppCompatTextView teacherNameText;
        final AppCompatTextView contactNumberText;
        final AppCompatImageView callButton;
        private final MaterialCardView attendanceCard;

        public AttendanceViewHolder(View view) {
            super(view);
            Intrinsics.checkParameterIsNotNull(view, "view");
            this.rowView = view;
            View view1 = this.rowView.findViewById(R.id.gradeAndSection);
            Intrinsics.checkExpressionValueIsNotNull(view1, "view.gradeAndSection");
            this.gradeAndSectionText = (AppCompatTextView) view1;
            view1 = this.rowView.findViewById(R.id.contactNumber);
            Intrinsics.checkExpressionValueIsNotNull(view1, "view.contactNumber");
            this.contactNumberText = (AppCompatTextView) view1;
            view1 = this.rowView.findViewById(R.id.teacherNameAndClass);
            Intrinsics.checkExpressionValueIsNotNull(view1, "view.teacherNameAndClass");
            this.teacherNameText = (AppCompatTextView) view1;
            view1 = this.rowView.findViewById(R.id.call);
            Intrinsics.checkExpressionValueIsNotNull(view1, "view.call");
            this.callButton = (AppCompatImageView) view1;
            view1 = this.rowView.findViewById(R.id.attendanceDetails);
            Intrinsics.checkExpressionValueIsNotNull(view1, "view.attendanceDetails");
            this.attendanceCard = (MaterialCardView) view1;
        }
    }
}
