/*
 * Lists grades in a RecyclerView, one row per grade with title, coordinator and student count. A
 * tap is reported to an ItemClickListener with the title view as a shared element for navigation.
 * Callers fill the public grades list directly, since no setter is offered here. Rows animate the
 * first time a position beyond the highest bound one appears, and after any scroll state change
 * the animation gets -1 instead of the position.
 */
package com.norrimex.screens.dashboardScreens.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.navigation.fragment.FragmentNavigator;
import androidx.navigation.fragment.FragmentNavigatorExtrasKt;
import androidx.recyclerview.widget.RecyclerView;

import com.norrimex.api.models.GradeModel;
import com.norrimex.helpers.AnimationHelper;
import com.norrimex.listeners.ItemClickListener;
import com.norrimex.northpointschooledu.R;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Arrays;

public final class GradeListAdapter extends RecyclerView.Adapter<GradeListAdapter.GradeViewHolder> {
    private final int animDuration;
    /**
     * Public and assigned or filled by callers; nothing in this class notifies RecyclerView when
     * it changes.
     */
    public ArrayList<GradeModel> grades;
    /**
     * Starts at -1 so position 0 animates; rows at or below it are not animated again.
     */
    private int lastPosition;
    final ItemClickListener listener;
    /**
     * Cleared on the first scroll state change and never set back.
     */
    boolean animate;

    public GradeListAdapter(ItemClickListener clickListener) {
        Intrinsics.checkParameterIsNotNull(clickListener, "clickListener");
        this.listener = clickListener;

        this.grades = new ArrayList();
        this.animDuration = AnimationHelper.getAnimationDuration();
        this.lastPosition = -1;
        this.animate = true;
    }

    @Override
    public GradeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkParameterIsNotNull(parent, "parent");
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_grade_list_item, parent, false);
        Intrinsics.checkExpressionValueIsNotNull(
                v, "LayoutInflater.from(pare…, parent, false\n        )");
        return new GradeViewHolder(v);
    }

    @Override
    public void onBindViewHolder(GradeViewHolder holder, int position) {
        Intrinsics.checkParameterIsNotNull(holder, "holder");
        Object obj = this.grades.get(position);
        Intrinsics.checkExpressionValueIsNotNull(obj, "data[position]");
        GradeModel grade = (GradeModel) obj;
        Intrinsics.checkParameterIsNotNull(grade, "grade");
        TextView textView = (TextView) holder.view.findViewById(R.id.gradeTitle);
        Intrinsics.checkExpressionValueIsNotNull(textView, "view.gradeTitle");
        textView.setText((CharSequence) grade.getName());
        TextView coordinatorView = (TextView) holder.view.findViewById(R.id.coordinatorName);
        Intrinsics.checkExpressionValueIsNotNull(coordinatorView, "view.coordinatorName");
        // A null coordinator shows "-"; an empty string is shown as it is.
        coordinatorView.setText(
                (CharSequence) (grade.getCoordinator() != null ? grade.getCoordinator() : "-"));
        TextView studentsView = (TextView) holder.view.findViewById(R.id.totalStudents);
        Intrinsics.checkExpressionValueIsNotNull(studentsView, "view.totalStudents");
        // Example: student_count 32 gives "32 students".
        studentsView.setText(
                (CharSequence)
                        String.format(
                                "%s students",
                                Arrays.copyOf(
                                        new Object[] {Integer.valueOf(grade.getStudent_count())}, 1)));
        // A new listener on each bind keeps the grade now shown in this row.
        holder.view.setOnClickListener(holder.new GradeClickListener(grade));
        View view = holder.itemView;
        Intrinsics.checkExpressionValueIsNotNull(view, "holder.itemView");
        // Example: after positions 0 to 4 are bound, lastPosition is 4, so scrolling back to 2
        // shows no animation while position 5 animates.
        if (position > this.lastPosition) {
            AnimationHelper.animate(view, this.animate ? position : -1, this.animDuration);
            this.lastPosition = position;
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        Intrinsics.checkParameterIsNotNull(recyclerView, "recyclerView");
        // A new listener is added on each attach, and any state change, such as the start of a
        // drag, turns animate off.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                Intrinsics.checkParameterIsNotNull(recyclerView, "recyclerView");
                GradeListAdapter.this.animate = false;
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public int getItemCount() {
        return this.grades.size();
    }

    public final class GradeViewHolder extends RecyclerView.ViewHolder {
        final View view;

        public GradeViewHolder(View view) {
            super(view);
            Intrinsics.checkParameterIsNotNull(view, "view");
            this.view = view;
        }

        /**
         * Tap handler holding the grade bound to the row when it was created.
         */
        final class GradeClickListener implements View.OnClickListener {
            final GradeModel model;

            GradeClickListener(GradeModel model) {
                this.model = model;
            }

            public final void onClick(View it) {
                // it is the row view the listener was set on, so the title is found inside the
                // tapped row.
                Pair titlePair = TuplesKt.to((TextView) it.findViewById(R.id.gradeTitle), "gradeTitle");
                FragmentNavigator.Extras extras = FragmentNavigatorExtrasKt.FragmentNavigatorExtras(new Pair[] {titlePair});
                // Reports the adapter position at tap time, the grade and the extras.
                GradeListAdapter.this.listener.onItemClick(
                        GradeViewHolder.this.getAdapterPosition(), this.model, extras);
            }
        }
    }
}
