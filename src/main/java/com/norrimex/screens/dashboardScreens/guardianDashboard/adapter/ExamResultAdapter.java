/*
 * Shows one exam result row per subject: subject name, full marks, theory and practical grades,
 * credit hours, grade point and final grade. Rows are filled from a list replaced through
 * setResults. Each newly reached position is animated once through AnimationHelper. The animation
 * gets the row position until the first scroll event; after that, the attached scroll listener
 * switches it to -1 for all later rows.
 */
package com.norrimex.screens.dashboardScreens.guardianDashboard.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norrimex.api.models.ExamModel;
import com.norrimex.helpers.AnimationHelper;
import com.norrimex.northpointschooledu.R;

import kotlin.collections.EmptyList;

import java.util.List;

public final class ExamResultAdapter extends RecyclerView.Adapter<ExamResultAdapter.ExamResultViewHolder> {
    /**
     * Cleared by the scroll listener and never set back to true here, so only rows bound before
     * the first scroll pass their position to the animation.
     */
    boolean animateItems;
    private final int animationDuration;
    /**
     * Highest position animated so far; starting at -1 lets position 0 animate. Only a larger
     * position animates, so scrolling back up replays nothing, and setResults does not reset it.
     */
    private int lastAnimatedPosition;
    /**
     * Kotlin's shared empty list, so getItemCount returns 0 until setResults is called.
     */
    private List<ExamModel.Result> results = (List) EmptyList.INSTANCE;

    public ExamResultAdapter() {
        AnimationHelper animationHelper = AnimationHelper.INSTANCE;
        this.animationDuration = AnimationHelper.getAnimationDuration();
        this.lastAnimatedPosition = -1;
        this.animateItems = true;
    }

    /**
     * The list is kept as given; it must not be null because getItemCount calls size() on it.
     */
    public final void setResults(List<ExamModel.Result> value) {
        this.results = value;
        notifyDataSetChanged();
    }

    @Override
    public final ExamResultViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_exam_result_item, parent, false
        );

        return new ExamResultViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(ExamResultViewHolder holder, int position) {
        ExamResultViewHolder examResultViewHolder = holder;
        ExamModel.Result result = results.get(position);

        // Any failure, such as non-numeric marks or a missing subject, stops filling this row.
        // Fields set before it show new values, and later ones are left blank. The animation
        // below still runs.
        try {
            // All seven fields are blanked first because holders are reused; without this, a row
            // whose fill stops early would still show the previous subject's text.
            for (int id : new int[]{R.id.subjectName, R.id.ofm, R.id.oth, R.id.opr,
                    R.id.creditHours, R.id.gradePoint, R.id.finalGrade}) {
                ((TextView) examResultViewHolder.rootView.findViewById(id)).setText("");
            }
            TextView subjectName = (TextView) examResultViewHolder.rootView.findViewById(R.id.subjectName);
            subjectName.setText(result.getSubject().getName());
            TextView ofm = (TextView) examResultViewHolder.rootView.findViewById(R.id.ofm);
            // Full marks are theory plus practical, both parsed as doubles and printed with
            // String.valueOf. For example, theory "75" and practical "25" give "100.0". A null or
            // non-numeric value throws and ends the fill at this point.
            ofm.setText(String.valueOf(Double.parseDouble(result.getSubject().getMarks().getTheory())
                    + Double.parseDouble(result.getSubject().getMarks().getPractical())));
            TextView oth = (TextView) examResultViewHolder.rootView.findViewById(R.id.oth);
            oth.setText(result.getOth_grade());
            TextView opr = (TextView) examResultViewHolder.rootView.findViewById(R.id.opr);
            opr.setText(result.getOpr_grade());
            TextView creditHours = (TextView) examResultViewHolder.rootView.findViewById(R.id.creditHours);
            creditHours.setText(result.getSubject().getCredit_hour());
            TextView gradePoint = (TextView) examResultViewHolder.rootView.findViewById(R.id.gradePoint);
            gradePoint.setText(String.valueOf(result.getGrade_point()));
            TextView finalGrade = (TextView) examResultViewHolder.rootView.findViewById(R.id.finalGrade);
            finalGrade.setText(result.getExam_grade());

        } catch (Exception exception) {
            //Do nothing if fails;
        }


        //Animate items
        examResultViewHolder = holder;
        View view = examResultViewHolder.itemView;
        ExamResultAdapter examResultAdapter = this;
        if (position > examResultAdapter.lastAnimatedPosition) {
            AnimationHelper animationHelper = AnimationHelper.INSTANCE;
            // Example: before any scroll, row 3 passes 3; after a scroll, a newly reached row 12
            // passes -1.
            AnimationHelper.animate(view, animateItems ? position : -1, examResultAdapter.animationDuration);
            examResultAdapter.lastAnimatedPosition = position;
        }

    }

    @Override
    public final int getItemCount() {
        return results.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public final void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Once the user scrolls, new rows no longer get the staggered entry delay
                ExamResultAdapter.this.animateItems = false;
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
        super.onAttachedToRecyclerView(recyclerView);
    }

    public final class ExamResultViewHolder extends RecyclerView.ViewHolder {
        final View rootView;

        public ExamResultViewHolder(View view) {
            super(view);
            this.rootView = view;
        }
    }
}
