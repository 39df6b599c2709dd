/*
 * Lists students for attendance, each row showing roll number, name and four radio buttons:
 * present, late, leave and absent. Binding resets a row to present, attaches fresh per-row
 * listeners, then checks the button matching the student's stored status. A stored late, leave or
 * absent status is therefore reported to the matching listener at bind time, while present is not.
 * Each checked button reaches one of the four public listener fields, which must be set before any
 * row can fire. When editable is false the buttons are disabled, but the stored status is still
 * shown.
 */
package com.norrimex.screens.dashboardScreens.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norrimex.api.models.AttendanceModel;
import com.norrimex.northpointschooledu.R;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.StringCompanionObject;

import java.util.ArrayList;
import java.util.Arrays;

public final class StudentAttendanceAdapter extends RecyclerView.Adapter {
    /**
     * Highest position animated so far; starting at -1 lets the first row fade in.
     */
    private int lastAnimatedPosition;
    private final Context context;
    /**
     * The caller's list is stored, not copied, so clearStudents also empties the caller's list,
     * and outside changes show only after the adapter is notified.
     */
    private final ArrayList<AttendanceModel> students;
    private final boolean editable;
    /**
     * Set from outside after construction; any of the four that is unset when its button becomes
     * checked throws UninitializedPropertyAccessException.
     */
    public LateListener lateListener;
    public LeaveListener leaveListener;
    public AbsentListener absentListener;
    public PresentListener presentListener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Intrinsics.checkParameterIsNotNull(holder, "holder");
        StudentAttendanceAdapter.StudentViewHolder studentHolder = (StudentAttendanceAdapter.StudentViewHolder) holder;
        TextView rollNumberText = studentHolder.rollNumberText;
        StringCompanionObject stringCompanion = StringCompanionObject.INSTANCE;
        Object[] formatArgs = new Object[]{this.students.get(position).getRoll()};
        String format = "%s";
        String rollText = String.format(format, Arrays.copyOf(formatArgs, 1));
        Intrinsics.checkExpressionValueIsNotNull(rollText, "java.lang.String.format(format, *args)");
        rollNumberText.setText((CharSequence) rollText);
        studentHolder.studentNameText.setText((CharSequence) this.students.get(position).getName());
        // One shared group-level listener instance is set on every row.
        RadioGroup.OnCheckedChangeListener groupListener = (RadioGroup.OnCheckedChangeListener) RadioGroupCheckListener.INSTANCE;
        studentHolder.attendanceGroup.setOnCheckedChangeListener(groupListener);
        // Detaching first keeps the reset to present below from reporting to the listeners left by
        // this holder's previous row.
        studentHolder.lateButton.setOnCheckedChangeListener(null);
        studentHolder.leaveButton.setOnCheckedChangeListener(null);
        studentHolder.absentButton.setOnCheckedChangeListener(null);
        studentHolder.presentButton.setOnCheckedChangeListener(null);
        // Every row starts at present, so a recycled row never keeps the previous student's
        // choice.
        studentHolder.presentButton.setChecked(true);
        // Disabled buttons ignore taps, but setChecked still works on them, so a read-only list
        // still shows each stored status.
        studentHolder.lateButton.setEnabled(this.editable);
        studentHolder.leaveButton.setEnabled(this.editable);
        studentHolder.absentButton.setEnabled(this.editable);
        studentHolder.presentButton.setEnabled(this.editable);
        // Each listener keeps this bind's position and holder. They are replaced before the
        // status is checked below, so a recycled row never reports against its previous student.
        studentHolder.lateButton.setOnCheckedChangeListener(new LateCheckedListener(this, position, studentHolder));
        studentHolder.leaveButton.setOnCheckedChangeListener(new LeaveCheckedListener(this, position, studentHolder));
        studentHolder.absentButton.setOnCheckedChangeListener(new AbsentCheckedListener(this, position, studentHolder));
        studentHolder.presentButton.setOnCheckedChangeListener(new PresentCheckedListener(this, position, studentHolder));
        String status = this.students.get(position).getStatus();
        if (status != null) {
            // The switch matches the hash code first and equals then confirms it, because
            // different strings can share a hash. Any other status, including null or "present",
            // keeps the present button checked.
            switch (status.hashCode()) {
                case -1423908039:
                    if (status.equals("absent")) {
                        // Fires AbsentCheckedListener at once, so onAbsentSelected runs during
                        // binding for each absent student bound, and again each time that row is
                        // rebound.
                        studentHolder.absentButton.setChecked(true);
                    }
                    break;
                case 3314342:
                    if (status.equals("late")) {
                        studentHolder.lateButton.setChecked(true);
                    }
                    break;
                case 102846135:
                    if (status.equals("leave")) {
                        studentHolder.leaveButton.setChecked(true);
                    }
                    break;
            }
        }

        View itemView = holder.itemView;
        Intrinsics.checkExpressionValueIsNotNull(itemView, "holder.itemView");
        // Only positions past the highest yet animated fade in; scrolling back up shows rows
        // without the animation.
        if (position > this.lastAnimatedPosition) {
            itemView.startAnimation(AnimationUtils.loadAnimation(this.context, R.anim.fade_in_top_element));
            this.lastAnimatedPosition = position;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkParameterIsNotNull(parent, "parent");
        // Inflates with the adapter's context rather than the parent's.
        LayoutInflater inflater = LayoutInflater.from(this.context);
        View view = inflater.inflate(R.layout.row_student_attendance, parent, false);
        Intrinsics.checkExpressionValueIsNotNull(view, "view");
        return new StudentAttendanceAdapter.StudentViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return this.students.size();
    }

    /**
     * Empties the list and redraws all rows; lastAnimatedPosition is not reset, so rows added
     * later at already animated positions appear without fading in.
     */
    public final void clearStudents() {
        this.students.clear();
        notifyDataSetChanged();
    }

    public StudentAttendanceAdapter(Context context, ArrayList<AttendanceModel> students, boolean editable) {
        super();
        Intrinsics.checkParameterIsNotNull(students, "students");
        this.context = context;
        this.students = students;
        this.editable = editable;
        this.lastAnimatedPosition = -1;
    }

    /**
     * Each of the four listener interfaces gets the bind-time position and the row's holder.
     */
    public interface LateListener {
        void onLateSelected(int position, StudentAttendanceAdapter.StudentViewHolder holder);
    }

    public interface LeaveListener {
        void onLeaveSelected(int position, StudentAttendanceAdapter.StudentViewHolder holder);
    }

    public interface AbsentListener {
        void onAbsentSelected(int position, StudentAttendanceAdapter.StudentViewHolder holder);
    }

    public interface PresentListener {
        void onPresentSelected(int position, StudentAttendanceAdapter.StudentViewHolder holder);
    }

    /**
     * Each of the seven views is looked up once; any missing id throws NullPointerException when
     * the holder is built.
     */
    public static final class StudentViewHolder extends RecyclerView.ViewHolder {
        TextView rollNumberText;
        TextView studentNameText;
        public RadioGroup attendanceGroup;
        RadioButton presentButton;
        RadioButton lateButton;
        RadioButton leaveButton;
        RadioButton absentButton;

        public StudentViewHolder(View view) {
            super(view);
            Intrinsics.checkParameterIsNotNull(view, "view");
            View foundView = view.findViewById(R.id.tvRollNo);
            if (foundView == null) {
                Intrinsics.throwNpe();
            }

            this.rollNumberText = (TextView) foundView;
            foundView = view.findViewById(R.id.tvStudentName);
            if (foundView == null) {
                Intrinsics.throwNpe();
            }

            this.studentNameText = (TextView) foundView;
            foundView = view.findViewById(R.id.radioGroupAttendance);
            if (foundView == null) {
                Intrinsics.throwNpe();
            }

            this.attendanceGroup = (RadioGroup) foundView;
            foundView = view.findViewById(R.id.rbPresent);
            if (foundView == null) {
                Intrinsics.throwNpe();
            }

            this.presentButton = (RadioButton) foundView;
            foundView = view.findViewById(R.id.rbLate);
            if (foundView == null) {
                Intrinsics.throwNpe();
            }

            this.lateButton = (RadioButton) foundView;
            foundView = view.findViewById(R.id.rbLeave);
            if (foundView == null) {
                Intrinsics.throwNpe();
            }

            this.leaveButton = (RadioButton) foundView;
            foundView = view.findViewById(R.id.rbAbsent);
            if (foundView == null) {
                Intrinsics.throwNpe();
            }

            this.absentButton = (RadioButton) foundView;
        }
    }
}
