/*
 * Lists performance areas from paData, one row each, beside the grade found in grades whose
 * performance name equals the area name. Both lists start empty and are package-visible fields
 * assigned directly, so the caller must notify the adapter after changing them. A row shows "-"
 * when grades is empty, when no grade matches its area, or when the matching grade text is empty.
 */
package com.norrimex.screens.dashboardScreens.teacherDashboardScreen.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norrimex.api.models.ExamModel;
import com.norrimex.northpointschooledu.R;

import java.util.Collections;
import java.util.List;
import java.util.Objects;

import org.json.JSONObject;

public final class PerformanceAdapter extends RecyclerView.Adapter {
    /**
     * When empty, every row's grade shows "-".
     */
    List<ExamModel.Grades> grades = Collections.emptyList();
    private PaGradeAdapter helper = new PaGradeAdapter();
    private JSONObject json = new JSONObject();
    /**
     * Drives the row count; row i shows the name of paData element i.
     */
    List<ExamModel.PAdata> paData = Collections.emptyList();

    public final class PerformanceViewHolder extends RecyclerView.ViewHolder {
        private final View view;
        TextView grade;
        TextView performance;

        public PerformanceViewHolder(View view) {
            super(view);
            this.view = view;
            // Both views are looked up once here, so binding a recycled holder skips the search.
            TextView textView = (TextView) view.findViewById(R.id.performance);
            this.performance = textView;
            textView = (TextView) this.view.findViewById(R.id.grade);
            this.grade = textView;
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new PerformanceViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.performance, viewGroup, false));
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        PerformanceViewHolder performanceViewHolder = (PerformanceViewHolder) viewHolder;
        performanceViewHolder.performance.setText(paData.get(i).getName());
        System.out.println("sizeee " + grades.size());
        if (!grades.isEmpty()){
            int size = grades.size();
            // Reset before the loop because holders are recycled; without it a row with no
            // matching grade would keep the previous row's grade.
            performanceViewHolder.grade.setText("-");
            // Show the grade recorded for this performance area, or "-" if it is blank
            for (int i2 = 0; i2 < size; i2++) {
                // Areas and grades are paired by name, not by position. If several grades share a
                // name, the last one in the list wins. If none match, the grade text shows "-".
                if (Objects.equals(paData.get(i).getName(), grades.get(i2).getPerformance())) {
                    // Example: for area "Reading" with grades ("Reading","A") then ("Reading",""),
                    // the first sets "A" and the second resets it to "-".
                    if(grades.get(i2).getGrade().length()>0) {
                        performanceViewHolder.grade.setText(grades.get(i2).getGrade());
                    }else{
                        performanceViewHolder.grade.setText("-");
                    }
                }
            }
        }else{
            performanceViewHolder.grade.setText("-");
        }
    }

    @Override
    public final int getItemCount() {
        return paData.size();
    }
}
