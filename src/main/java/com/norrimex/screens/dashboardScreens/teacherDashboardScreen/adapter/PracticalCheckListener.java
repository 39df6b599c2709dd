/*
 * Handles the practical checkbox of one marks row. Checking it disables the practical field and
 * stores "I" as the student's practical mark. Unchecking re-enables the field and copies its
 * current text back into the model.
 */
package com.norrimex.screens.dashboardScreens.teacherDashboardScreen.adapter;

import com.norrimex.northpointschooledu.R;

import android.widget.CompoundButton;

import com.norrimex.api.models.ExamModel;
import com.google.android.material.textfield.TextInputEditText;

final class PracticalCheckListener implements CompoundButton.OnCheckedChangeListener {
    final MarksAdapter.ViewHolder holder;

    PracticalCheckListener(MarksAdapter.ViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        TextInputEditText practical = (TextInputEditText) holder.view.findViewById(R.id.practical);
        if (isChecked) {
            practical.setEnabled(false);
            // The row is found through the holder's current adapter position, so a recycled holder
            // updates the student it now shows.
            holder.getAdapter().marksList.get(holder.getAdapterPosition()).setPractical("I");
            return;
        }
        practical.setEnabled(true);
        ExamModel.Marks marks = holder.getAdapter().marksList.get(holder.getAdapterPosition());
        // Storing the field's text replaces the "I" set when the box was checked.
        marks.setPractical(String.valueOf(practical.getText()));
    }
}
