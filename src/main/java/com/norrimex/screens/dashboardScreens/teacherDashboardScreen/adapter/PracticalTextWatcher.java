/*
 * Validates practical marks as they are typed in a MarksAdapter row and keeps that row's
 * ExamModel.Marks in step. Each change is parsed and compared with the adapter's practicalMax. A
 * value above it disables and greys out the shared save button, turns the field red and shows a
 * toast, and nothing is stored. Any other value re-enables the button, turns the text black and
 * stores the text. Emptying the field stores "0".
 */
package com.norrimex.screens.dashboardScreens.teacherDashboardScreen.adapter;

import com.norrimex.northpointschooledu.R;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Toast;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;

public final class PracticalTextWatcher implements TextWatcher {
    final MarksAdapter.ViewHolder holder;

    PracticalTextWatcher(MarksAdapter.ViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        if (s.length() > 0) {
            // Non-empty text is parsed as a double. Partial text such as "." or "-" does not parse
            // and is not stored.
            double marksValue;
            try {
                marksValue = Double.parseDouble(s.toString());
            } catch (NumberFormatException e) {
                return;
            }
            MarksAdapter adapter = holder.getAdapter();
            // Only values strictly above the limit are rejected. With practicalMax 20, "20" is
            // stored but "25" is not, so typing "2" and then "25" leaves "2" in the model.
            if (marksValue > adapter.practicalMax) {
                MaterialButton saveButton = adapter.saveButton;
                if (saveButton != null) {
                    saveButton.setEnabled(false);
                }
                if (adapter.saveButton != null) {
                    adapter.saveButton.setAlpha(0.25f);
                }
                ((TextInputEditText) holder.view.findViewById(R.id.practical)).setTextColor(Color.parseColor("#FF0000"));
                Toast.makeText(holder.view.getContext(), "Entered marks is invalid", Toast.LENGTH_SHORT).show();
                return;
            }
            MaterialButton saveButton = adapter.saveButton;
            // A value within the limit re-enables the button and undoes the red colour left by an
            // earlier entry that was too high.
            if (saveButton != null) {
                saveButton.setEnabled(true);
            }
            if (adapter.saveButton != null) {
                adapter.saveButton.setAlpha(1.0f);
            }
            ((TextInputEditText) holder.view.findViewById(R.id.practical)).setTextColor(Color.parseColor("#000000"));
            // The text is stored as typed, so "07" stays "07" rather than becoming the parsed
            // number.
            adapter.marksList.get(holder.getAdapterPosition()).setPractical(s.toString());
            return;
        }
        // An emptied field records "0" instead of an empty mark.
        holder.getAdapter().marksList.get(holder.getAdapterPosition()).setPractical("0");
    }
}
