package com.norrimex.screens.dashboardScreens.teacherDashboardScreen.adapter;

import com.norrimex.northpointschooledu.R;

import android.widget.CompoundButton;

import com.norrimex.api.models.ExamModel;
import com.google.android.material.textfield.TextInputEditText;

/**
 * Created on every bind of a MarksAdapter row, replacing the listener from the previous binding.
 */
final class TheoryCheckListener implements CompoundButton.OnCheckedChangeListener {
    final MarksAdapter.ViewHolder holder;

    TheoryCheckListener(MarksAdapter.ViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        TextInputEditText theory = (TextInputEditText) holder.view.findViewById(R.id.theory);
        if (isChecked) {
            theory.setEnabled(false);
            // Checking stores "I" in place of a number and disables the field, so typing cannot
            // overwrite it.
            holder.getAdapter().marksList.get(holder.getAdapterPosition()).setTheory("I");
            return;
        }
        theory.setEnabled(true);
        ExamModel.Marks marks = holder.getAdapter().marksList.get(holder.getAdapterPosition());
        // Unchecking stores whatever the field now shows, which replaces the "I".
        marks.setTheory(String.valueOf(theory.getText()));
    }
}
