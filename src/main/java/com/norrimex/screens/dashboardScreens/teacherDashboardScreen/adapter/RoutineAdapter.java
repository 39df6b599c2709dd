/*
 * Lists the periods of a routine, each row showing period number, subject, start and end times and
 * grade with section. setRoutines replaces the list and redraws all rows. A row animates only the
 * first time a position higher than any bound before is shown; once the list's scroll state
 * changes, animateItems turns off and -1 is passed in place of the position.
 */
package com.norrimex.screens.dashboardScreens.teacherDashboardScreen.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norrimex.api.models.RoutineModel;
import com.norrimex.helpers.AnimationHelper;
import com.norrimex.northpointschooledu.R;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public final class RoutineAdapter extends RecyclerView.Adapter {
    /**
     * Starts empty so nothing is shown until setRoutines supplies a list.
     */
    private List<RoutineModel> routines = Collections.emptyList();
    private final int animDuration = AnimationHelper.getAnimationDuration();
    /**
     * Starts at -1 so position 0 animates on the first bind; it only grows and setRoutines does
     * not reset it, so after a new list only positions beyond the highest already shown animate.
     */
    private int lastPosition = -1;
    boolean animateItems = true;

    public final class RoutineViewHolder extends RecyclerView.ViewHolder {
        final View view;

        public RoutineViewHolder(View view) {
            super(view);
            this.view = view;
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new RoutineViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_routine_list_item, viewGroup, false));
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        String str;
        String str2;
        RoutineViewHolder routineViewHolder = (RoutineViewHolder) viewHolder;
        RoutineModel routineModel = this.routines.get(i);
        // Convert the times to 12-hour format, falling back to the raw values
        try {
            // Times are parsed as 24-hour "HH:mm" and re-formatted with an AM/PM marker from this
            // locale, e.g. "13:00" becomes "01:00" followed by the PM marker.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm", new Locale("NP"));
            Date parse = simpleDateFormat.parse(routineModel.getStart_time());
            SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("hh:mm aa", new Locale("NP"));
            String format = simpleDateFormat2.format(parse);
            // If either time fails to parse, for example "9.30" or null, both fall back to their
            // raw strings, since str and str2 are set only after both parses succeed.
            parse = simpleDateFormat.parse(routineModel.getEnd_time());
            simpleDateFormat2 = new SimpleDateFormat("hh:mm aa", new Locale("NP"));
            str2 = simpleDateFormat2.format(parse);
            str = format;
        } catch (Exception unused) {
            str = routineModel.getStart_time();
            str2 = routineModel.getEnd_time();
        }
        View view = routineViewHolder.view;
        TextView textView = (TextView) view.findViewById(R.id.period);
        // Example: period 3 renders as "3" then "Period" on the next line.
        String format2 = String.format("%s\nPeriod", Arrays.copyOf(new Object[]{Long.valueOf(routineModel.getPeriod())}, 1));
        textView.setText(format2);
        view = routineViewHolder.view;
        TextView textView2 = (TextView) view.findViewById(R.id.subject);
        textView2.setText(routineModel.getSubject().getName());
        view = routineViewHolder.view;
        textView = (TextView) view.findViewById(R.id.time);
        format2 = String.format("%s - %s", Arrays.copyOf(new Object[]{str, str2}, 2));
        textView.setText(format2);
        view = routineViewHolder.view;
        TextView textView3 = (TextView) view.findViewById(R.id.name);
        // Example: grade "7" and section "B" render as "Grade: 7 (B)".
        format2 = String.format("Grade: %s (%s)", Arrays.copyOf(new Object[]{routineModel.getGrade().getName(), routineModel.getSection().getName()}, 2));
        textView3.setText(format2);
        // itemView is the same view the holder was built with.
        view = routineViewHolder.itemView;
        if (i > this.lastPosition) {
            AnimationHelper.animate(view, this.animateItems ? i : -1, this.animDuration);
            this.lastPosition = i;
        }
    }

    @Override
    public final void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // Stop the entry animations once the user starts scrolling
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public final void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Any scroll state change, including the start of a drag, turns animation off for
                // the rest of the adapter's life; nothing in this adapter sets it back to true.
                RoutineAdapter.this.animateItems = false;
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
        super.onAttachedToRecyclerView(recyclerView);
    }

    public final void setRoutines(List<RoutineModel> list) {
        this.routines = list;
        notifyDataSetChanged();
    }

    @Override
    public final int getItemCount() {
        return this.routines.size();
    }
}
