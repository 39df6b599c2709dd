/*
 * Shows an exam routine in a RecyclerView, one row per ExamModel.ExamRoutine held in routines.
 * setRoutines swaps in a new list and asks for a full redraw. onBindViewHolder turns each
 * exam_date into a day and month-name label and fills in the subject and time range. setAnimation
 * runs a one-time entry animation, and the scroll listener added in onAttachedToRecyclerView
 * switches animateItems off.
 */
package com.norrimex.screens.dashboardScreens.teacherDashboardScreen.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norrimex.api.models.ExamModel;
import com.norrimex.helpers.AnimationHelper;
import com.norrimex.northpointschooledu.R;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class ExamRoutineAdapter extends RecyclerView.Adapter<ExamRoutineAdapter.ViewHolder> {
    /**
     * Starts empty, so getItemCount returns 0 until setRoutines is first called.
     */
    private List<ExamModel.ExamRoutine> routines = Collections.emptyList();
    private final int animDuration;
    private int lastAnimatedPosition;
    boolean animateItems;
    /**
     * Twelve names, indexed by month number minus one, used to label exam dates.
     */
    final List<String> monthNames;

    public ExamRoutineAdapter() {
        animDuration = AnimationHelper.getAnimationDuration();
        lastAnimatedPosition = -1;
        animateItems = true;
        monthNames = Arrays.asList("Baisakh", "Jestha", "Ashadh", "Shrawan", "Bhadra", "Ashwin", "Kartik", "Maangshir",
                "Poush", "Margh", "Falgun", "Chaitra");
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
                LayoutInflater.from(parent.getContext()).inflate(R.layout.row_exam_routine_list_item, parent, false)
        );
    }

    @Override
    public final void onBindViewHolder(ViewHolder holder, int position) {
        ExamModel.ExamRoutine data = routines.get(position);
        String examDate = data.getExam_date();
        TextView period = (TextView) holder.view.findViewById(R.id.period);
        if (examDate != null) {
            // Keep trailing empty parts, as a plain split on "-" would
            String[] dateArray = examDate.split("-", -1);
            // Needs at least three dash-separated parts and a month from 1 to 12: "2024-03-15"
            // gives day "15" and index 2, shown as "15" above "Ashadh". Fewer parts, or a month
            // that is not a number or is out of range, throws here.
            period.setText(String.format("%s\n%s", dateArray[2], monthNames.get(Integer.parseInt(dateArray[1]) - 1)));
        } else {
            // A missing date shows a single dash.
            period.setText("-");
        }
        TextView subject = (TextView) holder.view.findViewById(R.id.subject);
        ExamModel.Subject routineSubject = data.getSubject();
        // A missing subject, or a subject without a name, shows empty text rather than "null".
        String subjectName = routineSubject != null ? routineSubject.getName() : null;
        if (subjectName == null) {
            subjectName = "";
        }
        subject.setText(subjectName);
        TextView time = (TextView) holder.view.findViewById(R.id.time);
        // Start and end times are inserted as they are, for example "Time: 10:00 - 12:00".
        time.setText(String.format("Time: %s - %s", data.getStart_time(), data.getEnd_time()));
        setAnimation(holder.itemView, position);
    }

    @Override
    public final void onAttachedToRecyclerView(RecyclerView recyclerView) {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public final void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Once any scroll happens, rows bound afterwards pass -1 in place of their
                // position.
                animateItems = false;
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
        super.onAttachedToRecyclerView(recyclerView);
    }

    private void setAnimation(View viewToAnimate, int position) {
        // Each position animates at most once, and only when it is above every position animated
        // before.
        if (position > lastAnimatedPosition) {
            AnimationHelper.animate(viewToAnimate, animateItems ? position : -1, animDuration);
            lastAnimatedPosition = position;
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    public final void setRoutines(List<ExamModel.ExamRoutine> value) {
        // The passed list is kept, not copied, and the whole list is redrawn.
        routines = value;
        notifyDataSetChanged();
    }

    @Override
    public final int getItemCount() {
        return routines.size();
    }
}
