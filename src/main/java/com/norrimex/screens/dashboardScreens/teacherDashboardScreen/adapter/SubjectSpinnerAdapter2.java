/*
 * Supplies a spinner with a subject list: count and items come straight from the list, and each
 * item's id is the subject's own id. getView reuses the recycled row when given one, otherwise
 * inflates a new row, then sets the subject name on its title view. The list is held by reference,
 * so outside changes appear only after the adapter is notified.
 */
package com.norrimex.screens.dashboardScreens.teacherDashboardScreen.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norrimex.api.models.SubjectModel;
import com.norrimex.northpointschooledu.R;

import java.util.ArrayList;

public final class SubjectSpinnerAdapter2 extends BaseAdapter {
    private final ArrayList<SubjectModel> subjects;

    @Override
    public final Object getItem(int i) {
        return this.subjects.get(i);
    }

    public SubjectSpinnerAdapter2(ArrayList<SubjectModel> arrayList) {
        super();
        this.subjects = arrayList;
    }

    @Override
    public final int getCount() {
        return this.subjects.size();
    }

    @Override
    public final long getItemId(int i) {
        // Returns the subject's id rather than the position, so callers can identify a selection
        // by subject id.
        return this.subjects.get(i).getId();
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewGroup) {
        TextView textView = null;
        // A non-null convertView is reused so only new rows are inflated.
        View inflate = view == null ? LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_batch_spinner_item, viewGroup, false) : view;
        if (inflate != null) {
            textView = (TextView) inflate.findViewById(R.id.title);
        }
        // If the row has no title view the name is skipped and the row is returned unchanged.
        if (textView != null) {
            textView.setText(this.subjects.get(i).getName());
        }
        return inflate;
    }
}
