/*
 * Lists AdminResponse.NotChecked records, one row_assignment_not_checked_teacher row each, showing
 * title, subject, teacher with grade and section, assigned and submission dates, and a phone
 * number with a call button. The list starts empty, and setItems swaps in a whole new list and
 * asks the RecyclerView to rebind everything. Only the call button gets a click handler: each bind
 * builds a NotCheckedClickListener carrying the row position. On click, that listener hands the
 * position and its record to the ItemClickListener given at construction.
 */
package com.norrimex.screens.dashboardScreens.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.norrimex.api.responses.AdminResponse;
import com.norrimex.helpers.CommonUtilsKt;
import com.norrimex.listeners.ItemClickListener;
import com.norrimex.northpointschooledu.R;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.StringCompanionObject;

import java.util.ArrayList;
import java.util.Arrays;

public final class NotCheckedAdapter extends RecyclerView.Adapter {
    /**
     * Read by NotCheckedClickListener each time a call button is clicked.
     */
    final ItemClickListener listener;
    /**
     * Package-visible so the click listener can fetch the clicked record. It is never null,
     * because the constructor and setItems both assign a non-null list.
     */
    ArrayList<AdminResponse.NotChecked> items;

    /**
     * A non-static inner class, so each holder keeps a reference to its adapter.
     */
    public final class NotCheckedViewHolder extends RecyclerView.ViewHolder {

        /**
         * Resolves every child view once. A missing id fails here, and each cast expects the
         * matching AppCompat widget type.
         */
        public NotCheckedViewHolder(View view) {
            super(view);
            // Stores the same view the superclass keeps in its own itemView; the later lookups in
            // this constructor go through it.
            itemView = view;
            View foundView = view.findViewById(R.id.phone);
            Intrinsics.checkExpressionValueIsNotNull(foundView, "view.phone");
            phoneView = (AppCompatTextView) foundView;
            foundView = itemView.findViewById(R.id.teacherNameAndClass);
            Intrinsics.checkExpressionValueIsNotNull(foundView, "view.teacherNameAndClass");
            teacherNameAndClassView = (AppCompatTextView) foundView;
            foundView = itemView.findViewById(R.id.subjectName);
            Intrinsics.checkExpressionValueIsNotNull(foundView, "view.subjectName");
            subjectView = (AppCompatTextView) foundView;
            foundView = itemView.findViewById(R.id.assignedDate);
            Intrinsics.checkExpressionValueIsNotNull(foundView, "view.assignedDate");
            assignedDateView = (AppCompatTextView) foundView;
            foundView = itemView.findViewById(R.id.submissionDate);
            Intrinsics.checkExpressionValueIsNotNull(foundView, "view.submissionDate");
            submissionDateView = (AppCompatTextView) foundView;
            foundView = itemView.findViewById(R.id.call);
            Intrinsics.checkExpressionValueIsNotNull(foundView, "view.call");
            callButton = (AppCompatImageView) foundView;
            foundView = itemView.findViewById(R.id.titleHw);
            Intrinsics.checkExpressionValueIsNotNull(foundView, "view.titleHw");
            titleView = (AppCompatTextView) foundView;
        }

        private final View itemView;
        final AppCompatTextView phoneView;
        final AppCompatTextView teacherNameAndClassView;
        final AppCompatTextView subjectView;
        final AppCompatTextView assignedDateView;
        final AppCompatTextView submissionDateView;
        final AppCompatImageView callButton;
        final AppCompatTextView titleView;
    }

    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Used as a flag: 1 when the record has no usable phone number, 0 otherwise.
        int missingPhone = 0;
        NotCheckedViewHolder viewHolder = ((NotCheckedViewHolder) holder);
        Intrinsics.checkParameterIsNotNull(viewHolder, "holder");
        String text = ((AdminResponse.NotChecked)items.get(position)).getPrimary_mobile();
        // Both null and the empty string count as a missing number.
        if(text != null && text.length() != 0) {
            missingPhone = 0;
        } else {
            missingPhone = 1;
        }

        if(missingPhone != 0) {
            // The button is hidden with makeInvisible and the number with makeGone, two different
            // helpers.
            CommonUtilsKt.makeInvisible((View)viewHolder.callButton);
            CommonUtilsKt.makeGone((View)viewHolder.phoneView);
        } else {
            // Recycled holders may have been hidden for an item without a phone number
            CommonUtilsKt.makeVisible((View)viewHolder.callButton);
            CommonUtilsKt.makeVisible((View)viewHolder.phoneView);
            viewHolder.phoneView.setText((CharSequence)((AdminResponse.NotChecked)items.get(position)).getPrimary_mobile());
        }

        AppCompatTextView textView = viewHolder.teacherNameAndClassView;
        StringCompanionObject stringCompanion = StringCompanionObject.INSTANCE;
        // Example: teacher T, grade 5 and section B give "T (5B)". A null field prints as "null",
        // because %s formats null that way.
        text = String.format("%s (%s%s)", Arrays.copyOf(new Object[]{((AdminResponse.NotChecked)items.get(position)).getTeacher(), ((AdminResponse.NotChecked)items.get(position)).getGrade(), ((AdminResponse.NotChecked)items.get(position)).getSection()}, 3));
        Intrinsics.checkExpressionValueIsNotNull(text, "java.lang.String.format(format, *args)");
        textView.setText((CharSequence)text);
        textView = viewHolder.assignedDateView;
        stringCompanion = StringCompanionObject.INSTANCE;
        // Dates are printed exactly as the record holds them, with no parsing, and the same null
        // rule applies.
        text = String.format("Assigned date: %s", Arrays.copyOf(new Object[]{((AdminResponse.NotChecked)items.get(position)).getAssignment_date()}, 1));
        Intrinsics.checkExpressionValueIsNotNull(text, "java.lang.String.format(format, *args)");
        textView.setText((CharSequence)text);
        textView = viewHolder.submissionDateView;
        stringCompanion = StringCompanionObject.INSTANCE;
        text = String.format("Submission date: %s", Arrays.copyOf(new Object[]{((AdminResponse.NotChecked)items.get(position)).getSubmission_date()}, 1));
        Intrinsics.checkExpressionValueIsNotNull(text, "java.lang.String.format(format, *args)");
        textView.setText((CharSequence)text);
        viewHolder.subjectView.setText((CharSequence)((AdminResponse.NotChecked)items.get(position)).getSubject_name());
        viewHolder.titleView.setText((CharSequence)((AdminResponse.NotChecked)items.get(position)).getTitle());
        // A new listener on each bind keeps the captured position in step with the record just
        // shown.
        viewHolder.callButton.setOnClickListener((View.OnClickListener)(new NotCheckedClickListener(this, position)));
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkParameterIsNotNull(parent, "parent");
        // attachToRoot is false because RecyclerView attaches its rows itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_assignment_not_checked_teacher, parent, false);
        Intrinsics.checkExpressionValueIsNotNull(view, "LayoutInflater.from(pare\u2026, parent, false\n        )");
        return new NotCheckedViewHolder(view);
    }

    public int getItemCount() {
        return items.size();
    }

    public NotCheckedAdapter(ItemClickListener listener) {
        super();
        this.listener = listener;
        // Starts empty, so getItemCount returns 0 before the first setItems.
        items = new ArrayList<>();
    }

    /**
     * Keeps the caller's list by reference rather than copying it, and refuses null up front.
     */
    public final void setItems(ArrayList<AdminResponse.NotChecked> value) {
        Intrinsics.checkParameterIsNotNull(value, "value");
        items = value;
        // Tell the adapter's observers that the whole data set changed
        notifyDataSetChanged();
    }
}
