/*
 * Feeds a spinner from a list of SubjectModel, showing each subject's name in a row layout and
 * reporting the subject id as the item id. The list is held by reference, so later changes to it
 * appear once the spinner redraws.
 */
package com.norrimex.screens.dashboardScreens.teacherDashboardScreen.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norrimex.api.models.SubjectModel;
import com.norrimex.northpointschooledu.R;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

public final class SubjectSpinnerAdapter extends BaseAdapter {
    /**
     * The list the caller passed in, used directly for count, items and names.
     */
    private final ArrayList<SubjectModel> subjects;

    @Override
    public final int getCount() {
        return this.subjects.size();
    }

    @Override
    public final Object getItem(int i) {
        SubjectModel subjectModel = this.subjects.get(i);
        Intrinsics.checkExpressionValueIsNotNull(subjectModel, "subjects[position]");
        return subjectModel;
    }

    @Override
    public final long getItemId(int i) {
        // The subject's id widened to long, so selections can be identified by subject rather than
        // position.
        return (long) this.subjects.get(i).getId();
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewGroup) {
        TextView textView;
        Intrinsics.checkParameterIsNotNull(viewGroup, "parent");
        // A recycled view is reused when given; otherwise a new row is inflated without attaching
        // it.
        if (view == null) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_batch_spinner_item, viewGroup, false);
        }
        View view2 = view;
        if (view2 != null) {
            textView = (TextView) view2.findViewById(R.id.title);
        } else {
            textView = null;
        }
        // If the layout lacks a title view, the row is returned without text.
        if (textView != null) {
            textView.setText(this.subjects.get(i).getName());
        }
        if (view == null) {
            Intrinsics.throwNpe();
        }
        return view;
    }

    public SubjectSpinnerAdapter(ArrayList<SubjectModel> arrayList) {
        Intrinsics.checkParameterIsNotNull(arrayList, "subjects");
        this.subjects = arrayList;
    }
}
