/*
 * Shows one row per subject, with the subject name as a header and a nested vertical list of that
 * subject's assignments driven by a second adapter from another package. Each bind builds a fresh
 * nested adapter and layout manager and copies itemListener, clickListener and assignmentTitle
 * into it, so those must be set before rows bind. setAssignmentSubjects swaps the backing list and
 * redraws every row. A subject with no assignments shows the no-item layout instead of the empty
 * nested list.
 */
package com.norrimex.screens.dashboardScreens.teacherDashboardScreen.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norrimex.api.models.SubjectAssignmentModel;
import com.norrimex.helpers.CommonUtilsKt;
import com.norrimex.listeners.ItemClickListener;
import com.norrimex.northpointschooledu.R;

import java.util.ArrayList;

public final class AssignmentAdapter extends RecyclerView.Adapter {
    /**
     * Read only when a row binds, so a change reaches only rows bound after it.
     */
    public com.norrimex.screens.academicScreens.adapters.AssignmentAdapter.OnItemClickListener itemListener;
    /**
     * Starts empty so getItemCount returns 0 until setAssignmentSubjects supplies a list.
     */
    private ArrayList<SubjectAssignmentModel> assignmentSubjects;
    final ItemClickListener clickListener;
    public String assignmentTitle;
    /**
     * Overwritten on every bind, so this and viewManager hold only the pair built for the most
     * recently bound row; each row's list keeps its own adapter.
     */
    com.norrimex.screens.academicScreens.adapters.AssignmentAdapter viewAdapter;
    RecyclerView.LayoutManager viewManager;


    public AssignmentAdapter(ItemClickListener itemClickListener) {
        super();
        this.clickListener = itemClickListener;
        this.assignmentTitle = "";
        this.assignmentSubjects = new ArrayList<>();

    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new AssignmentSubjectViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_assignment_subject_root, viewGroup, false));
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        Object obj = this.assignmentSubjects.get(i);
        SubjectAssignmentModel subjectAssignmentModel = (SubjectAssignmentModel) obj;

        AssignmentSubjectViewHolder assignmentSubjectViewHolder = (AssignmentSubjectViewHolder) viewHolder;
        // A new layout manager is needed per row because a RecyclerView layout manager can be
        // attached to only one RecyclerView at a time.
        this.viewManager = new LinearLayoutManager(assignmentSubjectViewHolder.view.getContext());
        // The nested adapter gets this subject's assignments, the outer click listener and the
        // row's context; assignmentTitle is then handed to its setUserRole.
        this.viewAdapter = new com.norrimex.screens.academicScreens.adapters.AssignmentAdapter(subjectAssignmentModel.getAssignments(), this.clickListener, assignmentSubjectViewHolder.view.getContext());
        this.viewAdapter.setItemClickListener(this.itemListener);
        this.viewAdapter.setUserRole(this.assignmentTitle);

        AssignmentSubjectViewHolder assignmentSubjectViewHolder2 = (AssignmentSubjectViewHolder) viewHolder;
        View view2 = assignmentSubjectViewHolder2.view;
        TextView textView = (TextView) view2.findViewById(R.id.headerTitle);
        textView.setText(subjectAssignmentModel.getName());
        view2 = assignmentSubjectViewHolder2.view;
        RecyclerView recyclerView = (RecyclerView) view2.findViewById(R.id.assignmentList);
        // Tells the nested list that its own size does not change when its adapter content
        // changes.
        recyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = this.viewManager;
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(this.viewAdapter);
        // Show the empty-state layout only when the subject has no assignments
        if (subjectAssignmentModel.getAssignments().size() <= 0) {
            View v = assignmentSubjectViewHolder2.view;
            CommonUtilsKt.makeVisible(v.findViewById(R.id.no_item_layout));
        } else {
            View v2 = assignmentSubjectViewHolder2.view;
            CommonUtilsKt.makeInvisible(v2.findViewById(R.id.no_item_layout));
        }
        // The row's click handler is given both the holder and the subject it was bound to.
        assignmentSubjectViewHolder2.view.setOnClickListener(new AssignmentSubjectClickListener(assignmentSubjectViewHolder, subjectAssignmentModel));
    }

    @Override
    public final void onAttachedToRecyclerView(RecyclerView recyclerView) {
        recyclerView.addOnScrollListener(new AssignmentScrollListener());
        super.onAttachedToRecyclerView(recyclerView);
    }

    /**
     * Stores the given list itself rather than a copy and rebinds every row; passing null would
     * make getItemCount throw.
     */
    public final void setAssignmentSubjects(ArrayList<SubjectAssignmentModel> arrayList) {
        this.assignmentSubjects = arrayList;
        notifyDataSetChanged();
    }

    @Override
    public final int getItemCount() {
        return this.assignmentSubjects.size();
    }

    public final class AssignmentSubjectViewHolder extends RecyclerView.ViewHolder {
        final View view;

        public AssignmentSubjectViewHolder(View view) {
            super(view);
            this.view = view;
        }
    }
}
