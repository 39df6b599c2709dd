/*
 * Lists subjects, each row showing the subject name as a header over its own nested vertical list
 * of assignments. Each bind builds a fresh LinearLayoutManager and AssignmentAdapter for that
 * subject and sets them on the row's inner RecyclerView. The click listener given to this adapter
 * is shared by all of those nested adapters. The subjects list is public and read directly, so
 * callers change it and notify the adapter themselves.
 */
package com.norrimex.screens.dashboardScreens.guardianDashboard.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norrimex.api.models.SubjectAssignmentModel;
import com.norrimex.listeners.ItemClickListener;
import com.norrimex.northpointschooledu.R;
import com.norrimex.screens.academicScreens.adapters.AssignmentAdapter;

import java.util.ArrayList;

public final class AssignmentSubjectAdapter extends RecyclerView.Adapter<AssignmentSubjectAdapter.AssignmentSubjectViewHolder> {
    /**
     * Passed unchanged to every nested AssignmentAdapter, so taps on assignments in any subject
     * reach the same listener.
     */
    final ItemClickListener clickListener;
    public ArrayList<SubjectAssignmentModel> subjects = new ArrayList<>();
    /**
     * These two fields hold only the objects made for the most recently bound row; each bind
     * overwrites them just before handing them to that row's inner list.
     */
    RecyclerView.Adapter<?> assignmentAdapter;
    RecyclerView.LayoutManager layoutManager;

    public AssignmentSubjectAdapter(ItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public final void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // One scroll listener is added each time the adapter is attached to a RecyclerView.
        recyclerView.addOnScrollListener(new AssignmentSubjectScrollListener());
        super.onAttachedToRecyclerView(recyclerView);
    }


    @Override
    public final AssignmentSubjectViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_assignment_subject_root, parent, false
        );
        return new AssignmentSubjectViewHolder(v);
    }

    @Override
    public final void onBindViewHolder(final AssignmentSubjectViewHolder assignmentSubjectViewHolder, int position) {
        AssignmentSubjectViewHolder subjectViewHolder = assignmentSubjectViewHolder;
        AssignmentSubjectAdapter assignmentSubjectAdapter = this;
        Object o = assignmentSubjectAdapter.subjects.get(position);
        SubjectAssignmentModel assignment = (SubjectAssignmentModel) o;

        RecyclerView recyclerView = (RecyclerView) subjectViewHolder.rootView.findViewById(R.id.assignmentList);
        assignmentSubjectAdapter.layoutManager = new LinearLayoutManager(subjectViewHolder.rootView.getContext());
        assignmentSubjectAdapter.assignmentAdapter = new AssignmentAdapter(assignment.getAssignments(), clickListener, subjectViewHolder.rootView.getContext());

        TextView textView = (TextView) subjectViewHolder.rootView.findViewById(R.id.headerTitle);
        textView.setText(assignment.getName());
        // Fixed size tells the inner list that changes to its own items do not change its size, so
        // it can skip a full re-layout.
        recyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager vm = assignmentSubjectAdapter.layoutManager;
        recyclerView.setLayoutManager(vm);
        RecyclerView.Adapter<?> va = assignmentSubjectAdapter.assignmentAdapter;
        recyclerView.setAdapter(va);
        // The row's click listener gets the holder and this row's subject model.
        subjectViewHolder.rootView.setOnClickListener(new AssignmentSubjectClickListener(subjectViewHolder, assignment));

    }

    @Override
    public final int getItemCount() {
        return subjects.size();
    }

    public final class AssignmentSubjectViewHolder extends RecyclerView.ViewHolder {
        final View rootView;

        public AssignmentSubjectViewHolder(View view) {
            super(view);
            this.rootView = view;
        }
    }
}
