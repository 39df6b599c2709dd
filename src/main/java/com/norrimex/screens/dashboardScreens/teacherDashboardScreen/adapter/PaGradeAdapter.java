/*
 * Shows one row per P/A area in paDataList, each with the area name and a spinner of grades from a
 * string-array resource. Binding preselects the spinner from gradeList where a performance name
 * matches the area name. Each selection stores the grade in gradeMap under the area id and enables
 * saveButton after the first non-initial pick. Once gradeMap holds as many entries as there are
 * areas, the map goes to gradeChangeListener. The owner sets the lists, enrollId, saveButton and
 * listener before attaching the adapter.
 */
package com.norrimex.screens.dashboardScreens.teacherDashboardScreen.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norrimex.api.models.ExamModel;
import com.norrimex.helpers.AnimationHelper;
import com.norrimex.northpointschooledu.R;

import kotlin.NotImplementedError;
import kotlin.collections.EmptyList;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

public final class PaGradeAdapter extends RecyclerView.Adapter {
    private final int animDuration = AnimationHelper.getAnimationDuration();
    /**
     * Must be set before the map is complete, or that selection throws.
     */
    public GradeChangeListener gradeChangeListener;
    private int lastAnimatedPosition = -1;
    boolean animateOnBind = true;
    /**
     * paDataList drives the rows. gradeList holds the student's existing grades used for
     * preselection. All three lists start empty.
     */
    List<ExamModel.PAdata> paDataList = (List) EmptyList.INSTANCE;

    List<ExamModel.Grades> gradeList = (List) EmptyList.INSTANCE;

    List<ExamModel.PA> paList = (List) EmptyList.INSTANCE;
    /**
     * Cleared on every selection.
     */
    ArrayList<ExamModel.Grade> gradeModelList = new ArrayList<>();

    /**
     * Keyed by area id with the latest pick per area; shared by every row and kept for the
     * adapter's lifetime, so it only grows until it covers all areas.
     */
    final HashMap<Integer, String> gradeMap = new HashMap<>();
    int enrollId;
    /**
     * May stay null; selections check it before enabling.
     */
    Button saveButton;
    /**
     * Counts non-initial selections across all spinners and is never reset.
     */
    int gradedCount;

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        Intrinsics.checkParameterIsNotNull(viewGroup, "parent");
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.pa_entry, viewGroup, false);
        Intrinsics.checkExpressionValueIsNotNull(view, "LayoutInflater.from(pare….pa_entry, parent, false)");
        return new GradeViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        Intrinsics.checkParameterIsNotNull(holder, "holder");
        final GradeViewHolder gradeViewHolder = (GradeViewHolder) holder;
        gradeViewHolder.performanceText.setText(this.paDataList.get(i).getName());
        // A new ArrayAdapter is built per bind from R.array.grade_list, and setSelection looks up
        // positions in it.
        ArrayAdapter<CharSequence> createFromResource = ArrayAdapter.createFromResource(gradeViewHolder.rowView.getContext(), R.array.grade_list, R.layout.spinner_custom);
        Intrinsics.checkExpressionValueIsNotNull(createFromResource, "ArrayAdapter.createFromR\u2026.spinner_custom\n        )");
        createFromResource.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        gradeViewHolder.gradeSpinner.setAdapter((SpinnerAdapter) createFromResource);
        if (!this.gradeList.isEmpty()) {
            int size = this.gradeList.size();
            for (int i2 = 0; i2 < size; i2++) {
                if (Intrinsics.areEqual(this.paDataList.get(i).getName(), this.gradeList.get(i2).getPerformance())) {
                    // An empty stored grade is skipped, leaving the spinner at its first item.
                    if (this.gradeList.get(i2).getGrade().length() > 0) {
                        gradeViewHolder.gradeSpinner.setSelection(createFromResource.getPosition(this.gradeList.get(i2).getGrade()));
                    }
                }
            }
        }
        gradeViewHolder.gradeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // Each bind attaches a new listener with its own flag, so a rebound row skips its next
            // reported selection again.
            private boolean initialSelection = true;

            @Override
            public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                gradeModelList.clear();
                Collection<ExamModel.PAdata> collection = paDataList;
                if (!(collection == null || collection.isEmpty())) {
                    int size = paDataList.size();
                    for (int index = 0; index < size; index++) {
                        // The area is found by comparing the displayed text with area names, so
                        // every area sharing that name receives the pick.
                        if (Intrinsics.areEqual(gradeViewHolder.performanceText.getText(), paDataList.get(index).getName())) {
                            gradeMap.put(paDataList.get(index).getId(), gradeViewHolder.gradeSpinner.getItemAtPosition(position).toString());
                        }
                    }
                    // Every spinner reports its first selection once; only later changes enable saving
                    if (initialSelection) {
                        initialSelection = false;
                    } else {
                        gradedCount++;
                    }
                    Button button = saveButton;
                    if (button != null) {
                        // e.g. the initial selections, from any number of binds, leave gradedCount
                        // at 0. The first later pick makes it 1 and enables Save.
                        button.setEnabled(gradedCount > 0);
                    }
                    // E.g. with 3 areas, the listener first fires once all three spinners have
                    // reported, and then again on every later selection.
                    if (gradeMap.size() == paDataList.size()) {
                        GradeChangeListener listener = gradeChangeListener;
                        if (listener == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("saveGradeChangeListener");
                        }
                        listener.onGradeChanged(gradeViewHolder, gradeMap);
                    }
                }
            }

            @Override
            public final void onNothingSelected(AdapterView<?> parent) {
                throw new NotImplementedError("An operation is not implemented: ".concat("not implemented"));
            }
        });
        View view = gradeViewHolder.rowView;
        // Same rule as the entry rows: only positions past the highest already animated animate.
        if (i > this.lastAnimatedPosition) {
            AnimationHelper.animate(view, this.animateOnBind ? i : -1, this.animDuration);
            this.lastAnimatedPosition = i;
        }
    }

    @Override
    public final int getItemCount() {
        return this.paDataList.size();
    }

    @Override
    public final void onAttachedToRecyclerView(RecyclerView recyclerView) {
        Intrinsics.checkParameterIsNotNull(recyclerView, "recyclerView");
        // Any scroll state change switches off staggered animation for later binds.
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

    /**
     * Receives the holder of the spinner that completed or changed the map, plus the shared map
     * itself.
     */
    public interface GradeChangeListener {
        void onGradeChanged(GradeViewHolder gradeViewHolder, HashMap<Integer, String> hashMap);
    }

    /**
     * Looks up the area label and grade spinner once per inflated row.
     */
    public final class GradeViewHolder extends RecyclerView.ViewHolder {
        final View rowView;
        TextView performanceText;
        Spinner gradeSpinner;

        public GradeViewHolder(View view) {
            super(view);
            Intrinsics.checkParameterIsNotNull(view, "view");
            this.rowView = view;
            TextView textView = (TextView) this.rowView.findViewById(R.id.dialogPerformance);
            Intrinsics.checkExpressionValueIsNotNull(textView, "view.dialogPerformance");
            this.performanceText = textView;
            Spinner spinner = (Spinner) this.rowView.findViewById(R.id.dialogGrade);
            Intrinsics.checkExpressionValueIsNotNull(spinner, "view.dialogGrade");
            this.gradeSpinner = spinner;
        }
    }
}
