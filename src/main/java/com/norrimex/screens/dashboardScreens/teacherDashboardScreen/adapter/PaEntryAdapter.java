/*
 * Shows one row per student in paList, with roll and name, a nested horizontal list of that
 * student's P/A grades, and an edit button that opens a grading dialog. The dialog uses a fresh
 * PaGradeAdapter whose listener is this adapter. Once every P/A area has a pick, its selections
 * reach onGradeChanged, which rebuilds gradeList. Save then builds a Students entry for every row:
 * the edited student takes the grades in gradeList, and the others keep their current grading. The
 * list goes to studentSaveListener. paList and paDataList must be assigned before binding, and
 * studentSaveListener before Save is tapped.
 */
package com.norrimex.screens.dashboardScreens.teacherDashboardScreen.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norrimex.api.models.ExamModel;
import com.norrimex.helpers.AnimationHelper;
import com.norrimex.helpers.CommonUtilsKt;
import com.norrimex.northpointschooledu.R;
import com.google.android.material.button.MaterialButton;

import kotlin.collections.EmptyList;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.StringCompanionObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

public final class PaEntryAdapter extends RecyclerView.Adapter implements PaGradeAdapter.GradeChangeListener {
    /**
     * Scratch fields reused inside the build loops below; each ends up holding the last model
     * built, not a chosen one.
     */
    public ExamModel.Students selectedStudent;
    public ExamModel.Grade selectedGrade;
    public ExamModel.Grades selectedGrades;
    /**
     * Read once when the adapter is constructed and reused for every row animation.
     */
    private final int animDuration = AnimationHelper.getAnimationDuration();
    /**
     * Must be assigned before Save is tapped in a dialog, or the save handler throws instead of
     * delivering the list.
     */
    public StudentSaveListener studentSaveListener;
    /**
     * 0 enables the edit button at full opacity; any other value disables it and dims it to half
     * alpha on the next bind.
     */
    public int editState;
    /**
     * rollNumber, enrollId and selectedName are overwritten on every bind, so they hold the most
     * recently bound row, which need not be the tapped or visible one.
     */
    private int rollNumber;
    private int enrollId;
    /**
     * Starts at -1 so that position 0 counts as new and animates on its first bind.
     */
    private int lastAnimatedPosition = -1;
    /**
     * Cleared by the first scroll state change; after that rows animate with index -1 instead of
     * their position.
     */
    boolean animateOnBind = true;
    private String selectedName = "";
    /**
     * Replaced by a new instance on each edit-button tap, so each dialog gets its own grade map
     * and counters.
     */
    PaGradeAdapter gradeAdapter = new PaGradeAdapter();
    /**
     * Filled only by onGradeChanged and read by the save handler; it is shared across all dialogs
     * opened from this adapter.
     */
    ArrayList<ExamModel.Grade> gradeList = new ArrayList<>();
    ArrayList<ExamModel.Grades> gradesList = new ArrayList<>();
    /**
     * Reassigned to a new list at the start of each save, so each listener call gets its own list.
     */
    ArrayList<ExamModel.Students> studentList = new ArrayList<>();
    private int refreshCount;
    /**
     * One entry per student row. paDataList holds the P/A areas common to all students. Both start
     * empty, so getItemCount is 0 until they are assigned.
     */
    public List<ExamModel.PA> paList;
    public List<ExamModel.PAdata> paDataList;

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        Intrinsics.checkParameterIsNotNull(viewGroup, "parent");
        // The parent supplies layout params, but the row is not attached; RecyclerView attaches it
        // itself.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_exam_pa_entry, viewGroup, false);
        Intrinsics.checkExpressionValueIsNotNull(view, "LayoutInflater.from(pare…          false\n        )");
        return new PaViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        Intrinsics.checkParameterIsNotNull(holder, "holder");
        final PaViewHolder paViewHolder = (PaViewHolder) holder;
        TextView textView = paViewHolder.rollText;
        StringCompanionObject stringCompanionObject = StringCompanionObject.INSTANCE;
        // E.g. roll "12" and name "N" produce "12, N"; the dialog title reuses this text.
        String format = String.format("%s, %s", Arrays.copyOf(new Object[]{this.paList.get(i).getRoll(), this.paList.get(i).getName()}, 2));
        Intrinsics.checkExpressionValueIsNotNull(format, "java.lang.String.format(format, *args)");
        textView.setText(format);
        this.enrollId = this.paList.get(i).getEnroll_id();
        // Integer.parseInt throws NumberFormatException if the roll string is not a plain integer.
        this.rollNumber = Integer.parseInt(this.paList.get(i).getRoll());
        this.selectedName = this.paList.get(i).getName();
        // A new layout manager and PerformanceAdapter are created on every bind, so a recycled row
        // never keeps the previous student's inner adapter.
        paViewHolder.paRecycler.setLayoutManager(new LinearLayoutManager(paViewHolder.rowView.getContext(), LinearLayoutManager.HORIZONTAL, false));
        PerformanceAdapter paViewAdapter = new PerformanceAdapter();
        paViewHolder.paRecycler.setAdapter(paViewAdapter);
        Collection collection = this.paDataList;
        // The nested list and edit button are visible only while paDataList holds P/A areas.
        // Otherwise both are gone.
        if (!(collection == null || collection.isEmpty())) {
            CommonUtilsKt.makeVisible(paViewHolder.paRecycler);
            CommonUtilsKt.makeVisible(paViewHolder.editButton);
        } else {
            CommonUtilsKt.makeGone(paViewHolder.paRecycler);
            CommonUtilsKt.makeGone(paViewHolder.editButton);
        }
        // The inner adapter gets all P/A areas plus this student's own grading; each assignment is
        // checked non-null, so a null list throws here.
        List<ExamModel.PAdata> paData = this.paDataList;
        Intrinsics.checkParameterIsNotNull(paData, "value");
        paViewAdapter.paData = paData;
        paViewAdapter.notifyDataSetChanged();
        List<ExamModel.Grades> grading = this.paList.get(i).getGrading();
        Intrinsics.checkParameterIsNotNull(grading, "value");
        paViewAdapter.grades = grading;
        paViewAdapter.notifyDataSetChanged();
        if (this.editState == 0) {
            paViewHolder.editButton.setEnabled(true);
            paViewHolder.editButton.setAlpha(1.0f);
        } else {
            paViewHolder.editButton.setEnabled(false);
            paViewHolder.editButton.setAlpha(0.5f);
        }
        // The listener reads paList at tap time, using the position i captured when the row was
        // bound.
        paViewHolder.editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // A fresh grade adapter for the dialog of the chosen student
                PaGradeAdapter newGradeAdapter = new PaGradeAdapter();
                // This adapter becomes the listener, so picks in the dialog flow into
                // onGradeChanged and from there into gradeList.
                PaGradeAdapter.GradeChangeListener listener = PaEntryAdapter.this;
                Intrinsics.checkParameterIsNotNull(listener, "onGradeChangeListener");
                newGradeAdapter.gradeChangeListener = listener;
                Intrinsics.checkParameterIsNotNull(newGradeAdapter, "<set-?>");
                gradeAdapter = newGradeAdapter;
                // The dialog adapter gets this student's enroll id, the full student list, the
                // areas, and this student's grading, which it uses to preselect spinners.
                gradeAdapter.enrollId = paList.get(i).getEnroll_id();
                List<ExamModel.PA> pas = paList;
                Intrinsics.checkParameterIsNotNull(pas, "value");
                gradeAdapter.paList = pas;
                gradeAdapter.notifyDataSetChanged();
                List<ExamModel.PAdata> paData = paDataList;
                Intrinsics.checkParameterIsNotNull(paData, "value");
                gradeAdapter.paDataList = paData;
                gradeAdapter.notifyDataSetChanged();
                List<ExamModel.Grades> grading = paList.get(i).getGrading();
                Intrinsics.checkParameterIsNotNull(grading, "value");
                gradeAdapter.gradeList = grading;
                gradeAdapter.notifyDataSetChanged();
                // Inflated without a parent because the AlertDialog supplies its own container.
                View dialogView = LayoutInflater.from(paViewHolder.rowView.getContext()).inflate(R.layout.modal_pa_entry, null);
                Context context = paViewHolder.rowView.getContext();
                if (context == null) {
                    Intrinsics.throwNpe();
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(context).setView(dialogView);
                builder.setCancelable(true);
                // show() builds and displays the dialog; the returned instance is kept so Save and
                // Cancel can dismiss it.
                final AlertDialog dialog = builder.show();
                Intrinsics.checkExpressionValueIsNotNull(dialogView, "paEntryDialog");
                // Set before the adapter is attached to the recycler, so each spinner bound
                // afterwards can enable it.
                gradeAdapter.saveButton = (MaterialButton) dialogView.findViewById(R.id.savePa);
                RecyclerView gradeRecycler = (RecyclerView) dialogView.findViewById(R.id.rvPA);
                Intrinsics.checkExpressionValueIsNotNull(gradeRecycler, "paEntryDialog.rvPA");
                // Two columns of area/grade pairs.
                gradeRecycler.setLayoutManager(new GridLayoutManager(paViewHolder.rowView.getContext(), 2));
                RecyclerView gradeRecycler1 = (RecyclerView) dialogView.findViewById(R.id.rvPA);
                Intrinsics.checkExpressionValueIsNotNull(gradeRecycler1, "paEntryDialog.rvPA");
                gradeRecycler1.setAdapter(gradeAdapter);
                TextView header = (TextView) dialogView.findViewById(R.id.header);
                Intrinsics.checkExpressionValueIsNotNull(header, "paEntryDialog.header");
                StringCompanionObject stringCompanionObject = StringCompanionObject.INSTANCE;
                // E.g. a row showing "12, N" gives the header "P/A Entry (12, N)".
                String title = String.format("P/A Entry (%s)", Arrays.copyOf(new Object[]{paViewHolder.rollText.getText()}, 1));
                Intrinsics.checkExpressionValueIsNotNull(title, "java.lang.String.format(format, *args)");
                header.setText(title);
                TextView rollPa = (TextView) dialogView.findViewById(R.id.rollPa);
                Intrinsics.checkExpressionValueIsNotNull(rollPa, "paEntryDialog.rollPa");
                // Hidden because the header already carries roll and name.
                rollPa.setVisibility(View.GONE);
                ((MaterialButton) dialogView.findViewById(R.id.savePa)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        // Rebuild every student; the edited one takes the grades picked in the dialog
                        studentList = new ArrayList<>();
                        // Students are matched to the edited one by enroll id, not by position, so
                        // each row with that id gets the dialog grades.
                        int size = paList.size();
                        for (int studentIndex = 0; studentIndex < size; studentIndex++) {
                            ExamModel.Students students;
                            if (paList.get(studentIndex).getEnroll_id() == paList.get(i).getEnroll_id()) {
                                // gradesList is a shared field. A new list is made here, so the
                                // Students built below keeps its own grades after later saves.
                                gradesList = new ArrayList<>();
                                // gradeList holds whatever onGradeChanged last built. If it has
                                // not run since this dialog opened, the student gets that earlier
                                // content, which is empty at first.
                                int gradeCount = gradeList.size();
                                for (int gradeIndex = 0; gradeIndex < gradeCount; gradeIndex++) {
                                    // Each Grades pairs an area's pa_id and this student's enroll
                                    // id with the picked grade; the fourth argument is always an
                                    // empty string.
                                    selectedGrades = new ExamModel.Grades(gradeList.get(gradeIndex).getPa_id(), paList.get(studentIndex).getEnroll_id(),
                                            gradeList.get(gradeIndex).getGrade(), "");
                                    ArrayList<ExamModel.Grades> grades = gradesList;
                                    ExamModel.Grades modelGrades = selectedGrades;
                                    if (modelGrades == null) {
                                        Intrinsics.throwUninitializedPropertyAccessException("modelGrades");
                                    }
                                    grades.add(modelGrades);
                                }
                                int enrollId = paList.get(studentIndex).getEnroll_id();
                                String name = paList.get(studentIndex).getName();
                                int roll = Integer.parseInt(paList.get(studentIndex).getRoll());
                                students = new ExamModel.Students(enrollId, name, roll, gradesList);
                            } else {
                                int enrollId = paList.get(studentIndex).getEnroll_id();
                                String name = paList.get(studentIndex).getName();
                                int roll = Integer.parseInt(paList.get(studentIndex).getRoll());
                                // Other students keep the grading already in paList.
                                ArrayList<ExamModel.Grades> studentGrading = paList.get(studentIndex).getGrading();
                                students = new ExamModel.Students(enrollId, name, roll, studentGrading);
                            }
                            selectedStudent = students;
                            ArrayList<ExamModel.Students> studentsList = studentList;
                            ExamModel.Students modelStudents = selectedStudent;
                            if (modelStudents == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("modelStudents");
                            }
                            studentsList.add(modelStudents);
                        }
                        StudentSaveListener saveListener = studentSaveListener;
                        if (saveListener == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("studentSaveListener");
                        }
                        // The listener receives every student, not only the edited one, together
                        // with the row holder; the dialog closes after the listener returns.
                        saveListener.onStudentsSaved(studentList, paViewHolder);
                        dialog.dismiss();
                    }
                });
                ((MaterialButton) dialogView.findViewById(R.id.cancelPa)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        // Cancel only dismisses; anything onGradeChanged already put in gradeList
                        // stays for the next save.
                        dialog.dismiss();
                    }
                });
            }
        });
        View view = paViewHolder.rowView;
        // Only positions beyond the highest one animated so far animate. E.g. binding 0, 1, 2
        // animates each, but rebinding 1 after scrolling back does not.
        if (i > this.lastAnimatedPosition) {
            AnimationHelper.animate(view, this.animateOnBind ? i : -1, this.animDuration);
            this.lastAnimatedPosition = i;
        }
        // Repeats the earlier editState check, so the button state is set again after the
        // listeners are attached.
        if (this.editState == 0) {
            paViewHolder.editButton.setEnabled(true);
            paViewHolder.editButton.setAlpha(1.0f);
            return;
        }
        paViewHolder.editButton.setEnabled(false);
        paViewHolder.editButton.setAlpha(0.5f);
    }

    @Override
    public final int getItemCount() {
        return this.paList.size();
    }

    @Override
    public final void onAttachedToRecyclerView(RecyclerView recyclerView) {
        Intrinsics.checkParameterIsNotNull(recyclerView, "recyclerView");
        // Any scroll state change turns off staggered animation. A listener is added on each
        // attach, so repeated attaches stack listeners.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public final void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                Intrinsics.checkParameterIsNotNull(recyclerView, "recyclerView");
                animateOnBind = false;
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public final void onGradeChanged(PaGradeAdapter.GradeViewHolder gradeViewHolder, HashMap<Integer, String> hashMap) {
        Intrinsics.checkParameterIsNotNull(gradeViewHolder, "holder");
        Intrinsics.checkParameterIsNotNull(hashMap, "hashMap");
        this.refreshCount++;
        // Cleared first so that each call replaces the previous picks rather than appending to
        // them.
        this.gradeList.clear();
        int size = this.paDataList.size();
        for (int i = 0; i < size; i++) {
            ExamModel.Grade grade;
            int id = this.paDataList.get(i).getId();
            String str = (String) hashMap.get(Integer.valueOf(this.paDataList.get(i).getId()));
            // A missing entry for an area id throws NullPointerException. PaGradeAdapter calls
            // this only once its map has as many entries as there are areas.
            if (str == null) {
                Intrinsics.throwNpe();
            }
            Intrinsics.checkExpressionValueIsNotNull(str, "hashMap[pa[i].id]!!");
            this.selectedGrade = new ExamModel.Grade(id, str);
            ArrayList<ExamModel.Grade> arrayList = this.gradeList;
            grade = this.selectedGrade;
            if (grade == null) {
                Intrinsics.throwUninitializedPropertyAccessException("modelGrade");
            }
            arrayList.add(grade);
        }
    }

    public PaEntryAdapter() {
        List list = EmptyList.INSTANCE;
        // Both lists share one empty instance until callers assign their own.
        this.paList = list;
        this.paDataList = list;
    }

    /**
     * Receives the complete rebuilt student list and the holder of the row whose edit button
     * opened the dialog.
     */
    public interface StudentSaveListener {
        void onStudentsSaved(ArrayList<ExamModel.Students> arrayList, PaViewHolder paViewHolder);
    }

    /**
     * Looks up the roll text, nested list and edit button once per inflated row.
     */
    public final class PaViewHolder extends RecyclerView.ViewHolder {
        final View rowView;
        TextView rollText;
        RecyclerView paRecycler;
        ImageButton editButton;

        public PaViewHolder(View view) {
            super(view);
            Intrinsics.checkParameterIsNotNull(view, "view");
            this.rowView = view;
            TextView textView = (TextView) this.rowView.findViewById(R.id.rollPaEntry);
            Intrinsics.checkExpressionValueIsNotNull(textView, "view.rollPaEntry");
            this.rollText = textView;
            RecyclerView recyclerView = (RecyclerView) this.rowView.findViewById(R.id.paView);
            Intrinsics.checkExpressionValueIsNotNull(recyclerView, "view.paView");
            this.paRecycler = recyclerView;
            ImageButton imageButton = (ImageButton) this.rowView.findViewById(R.id.editPa);
            Intrinsics.checkExpressionValueIsNotNull(imageButton, "view.editPa");
            this.editButton = imageButton;
        }
    }
}
