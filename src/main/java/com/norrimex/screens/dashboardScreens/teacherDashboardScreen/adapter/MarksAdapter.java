/*
 * Builds the marks-entry list, one row per ExamModel.Marks, where theory and practical marks are
 * typed for each student. The screen sets the public fields before binding. They are read here and
 * by the row listeners: TheoryTextWatcher and PracticalTextWatcher check typed values against
 * theoryMax and practicalMax, toggle saveButton, and write accepted text back into marksList,
 * while the two check listeners store "I" for a part. onBindViewHolder fills the row, attaches
 * those listeners, and then disables fields according to viewOnly, the subject's practical full
 * marks, marksEditable and the date window.
 */
package com.norrimex.screens.dashboardScreens.teacherDashboardScreen.adapter;

import android.annotation.SuppressLint;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.core.text.HtmlCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.norrimex.api.models.ExamModel;
import com.norrimex.api.responses.Exam;
import com.norrimex.helpers.CommonUtilsKt;
import com.norrimex.northpointschooledu.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;

import java.util.Collections;
import java.util.Date;
import java.util.List;

public final class MarksAdapter extends RecyclerView.Adapter<MarksAdapter.ViewHolder> {
    /**
     * Together with endDate, bounds the period in which rows stay enabled; both are read on every
     * bind.
     */
    public Date startDate;
    public Date endDate;
    public double practicalMax;
    public double theoryMax;
    /**
     * Shared by every row: each watcher disables or re-enables it on every keystroke that parses.
     */
    public MaterialButton saveButton;
    public boolean marksEditable;
    public boolean viewOnly;
    /**
     * Its practical full marks decide whether the practical field and checkbox can be used.
     */
    public Exam.SubjectMarks subjectMarks;
    public List<ExamModel.Marks> marksList = Collections.emptyList();

    public final class ViewHolder extends RecyclerView.ViewHolder {
        final View view;
        /**
         * Each watcher is created once per holder and kept across rebinds. It finds its row
         * through the holder's adapter position, so it follows whichever student the holder
         * currently shows.
         */
        TextWatcher theoryWatcher;
        TextWatcher practicalWatcher;

        public ViewHolder(View view) {
            super(view);
            this.view = view;
        }

        /**
         * Lets the listeners, which hold only the holder, reach the shared fields and marksList.
         */
        MarksAdapter getAdapter() {
            return MarksAdapter.this;
        }
    }

    @Override
    public final ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.row_exam_marks_entry_list_item, parent, false)
        );
    }

    @Override
    public final void onBindViewHolder(ViewHolder holder, int position) {
        ExamModel.Marks data = marksList.get(position);
        try {
            TextView name = (TextView) holder.view.findViewById(R.id.name);
            name.setText(data.getStudent().getName());
            TextInputEditText theory = (TextInputEditText) holder.view.findViewById(R.id.theory);
            // On a rebind the watcher is already attached, so this setText fires it and writes the
            // text back through its checks.
            theory.setText(data.getTheory());
            TextInputEditText practical = (TextInputEditText) holder.view.findViewById(R.id.practical);
            practical.setText(data.getPractical());

            TextView rollNo = (TextView) holder.view.findViewById(R.id.rollNo);
            rollNo.setText(HtmlCompat.fromHtml(String.format("Roll No: <b>%s</b>", data.getStudent().getRoll()), HtmlCompat.FROM_HTML_MODE_LEGACY));

            // Adding the watcher only once keeps rebinds from stacking several watchers on the
            // same field.
            if (holder.theoryWatcher == null) {
                holder.theoryWatcher = new TheoryTextWatcher(holder);
                theory.addTextChangedListener(holder.theoryWatcher);
            }

            CheckBox theoryCheckBox = (CheckBox) holder.view.findViewById(R.id.theoryCheckBox);
            // Replaced on every bind, because setOnCheckedChangeListener keeps only the latest
            // listener.
            theoryCheckBox.setOnCheckedChangeListener(new TheoryCheckListener(holder));

            if (holder.practicalWatcher == null) {
                holder.practicalWatcher = new PracticalTextWatcher(holder);
                practical.addTextChangedListener(holder.practicalWatcher);
            }

            CheckBox practicalCheckBox = (CheckBox) holder.view.findViewById(R.id.practicalCheckBox);
            practicalCheckBox.setOnCheckedChangeListener(new PracticalCheckListener(holder));
            // View-only rows return here, so neither the practical full marks nor the date window
            // is applied to them.
            if (viewOnly) {
                theory.setEnabled(false);
                practical.setEnabled(false);
                CommonUtilsKt.makeGone(practicalCheckBox);
                CommonUtilsKt.makeGone(theoryCheckBox);
                return;
            }
            // Missing dates throw below and end the binding in the catch
            Double practicalFullMarks = subjectMarks != null ? subjectMarks.getPractical() : null;
            // A practical full mark below 1, such as 0.0, hides the practical checkbox and
            // disables the field; a null value leaves both unchanged.
            if (practicalFullMarks != null && practicalFullMarks < 1.0) {
                CommonUtilsKt.makeGone(practicalCheckBox);
                practical.setEnabled(false);
            }
            // Disabling runs after the practical check, so when marks are not editable both fields
            // end up disabled whatever the full marks are.
            if (!marksEditable) {
                theory.setEnabled(false);
                practical.setEnabled(false);
            }
            // The whole row is disabled unless the current time lies strictly between startDate
            // and endDate.
            if (!(startDate.getTime() < System.currentTimeMillis() && endDate.getTime() > System.currentTimeMillis())) {
                holder.view.setEnabled(false);
            }
        } catch (NullPointerException e) {
            // A null anywhere in the row ends the binding here, and the views keep whatever was
            // set before the throw.
            System.out.println("There is something wrong " + e.getMessage());
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    public final void setMarksList(List<ExamModel.Marks> value) {
        // The passed list is kept as it is, and the listeners change its elements in place.
        marksList = value;
        notifyDataSetChanged();
    }

    @Override
    public final int getItemCount() {
        return marksList.size();
    }
}
