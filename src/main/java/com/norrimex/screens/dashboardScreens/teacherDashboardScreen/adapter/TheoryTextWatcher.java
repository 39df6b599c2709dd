/*
 * Keeps the theory mark of a MarksAdapter row in step with its text field, checking each typed
 * value against the adapter's theoryMax. A rejected value disables and greys out the shared save
 * button, turns the field red and shows a toast, and the model keeps its previous mark. An
 * accepted value restores the button and the black text and is stored as typed. An empty field
 * stores "0".
 */
package com.norrimex.screens.dashboardScreens.teacherDashboardScreen.adapter;

import com.norrimex.northpointschooledu.R;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Toast;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;

/**
 * Check if entered theory marks is greater than the value set i.e theoryMax
 */
public final class TheoryTextWatcher implements TextWatcher {
    final MarksAdapter.ViewHolder holder;

    TheoryTextWatcher(MarksAdapter.ViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void afterTextChanged(Editable s) {
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // Non-empty text is parsed as a double. Text such as a lone "." that does not parse is ignored.
        if (s.length() > 0) {
            double marksValue;
            try {
                marksValue = Double.parseDouble(s.toString());
            } catch (NumberFormatException e) {
                return;
            }
            MarksAdapter adapter = holder.getAdapter();
            // With theoryMax 75, typing "7", then "75", then "750" stores "7" and then "75". The
            // last keystroke turns the field red, disables the save button and leaves "75" in the
            // model. A value equal to the limit is accepted.
            if (marksValue > adapter.theoryMax) {
                ((TextInputEditText) holder.view.findViewById(R.id.theory)).setTextColor(Color.parseColor("#FF0000"));
                MaterialButton saveButton = adapter.saveButton;
                if (saveButton != null) {
                    saveButton.setEnabled(false);
                }
                if (adapter.saveButton != null) {
                    adapter.saveButton.setAlpha(0.25f);
                }
                Toast.makeText(holder.view.getContext(), "Entered marks is invalid", Toast.LENGTH_SHORT).show();
                return;
            }
            MaterialButton saveButton = adapter.saveButton;
            // The button is shared by all rows, so a value accepted in this row enables it again
            // for the whole list.
            if (saveButton != null) {
                saveButton.setEnabled(true);
            }
            if (adapter.saveButton != null) {
                adapter.saveButton.setAlpha(1.0f);
            }
            ((TextInputEditText) holder.view.findViewById(R.id.theory)).setTextColor(Color.parseColor("#000000"));
            // The typed string is stored, not the parsed double, so "75.0" stays "75.0".
            adapter.marksList.get(holder.getAdapterPosition()).setTheory(s.toString());
            return;
        }
        // An emptied field records "0".
        holder.getAdapter().marksList.get(holder.getAdapterPosition()).setTheory("0");
    }
}
