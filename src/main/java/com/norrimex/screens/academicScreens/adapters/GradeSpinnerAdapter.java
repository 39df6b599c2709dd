/*
 * Backs a spinner with a list of grades, each row showing a grade's name in the textViewTitle view
 * of the grade row layout. Item ids come from each grade's own id.
 */
package com.norrimex.screens.academicScreens.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.norrimex.api.models.GradeModel;
import com.norrimex.northpointschooledu.R;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class GradeSpinnerAdapter extends BaseAdapter {
  /**
   * Only ever false: it is final and the single constructor assigns false, so text is always drawn
   * white.
   */
  private final boolean dimmed;
  private final List<GradeModel> grades;

  public final int getCount() {
    return this.grades.size();
  }

  public final Object getItem(int i) {
    return this.grades.get(i);
  }

  public final long getItemId(int i) {
    return this.grades.get(i).getId();
  }

  public final View getView(int position, View convertView, ViewGroup parent) {
    TextView textView;
    int color;
    Intrinsics.checkParameterIsNotNull(parent, "parent");
    // Inflates a row only when no recycled one is offered; passing false keeps the new row
    // detached from parent.
    if (convertView == null) {
      convertView =
          LayoutInflater.from(parent.getContext())
              .inflate(R.layout.spinner_grade_list_item, parent, false);
    }
    if (convertView != null) {
      textView = convertView.findViewById(R.id.textViewTitle);
    } else {
      textView = null;
    }
    GradeModel gradeModel = this.grades.get(position);
    if (textView != null) {
      textView.setText(gradeModel.getName());
    }
    // Applying a color on each call keeps a reused row from showing a leftover color.
    if (this.dimmed) {
      if (textView != null) {
        Context context = parent.getContext();
        color = R.color.grey_800;
        textView.setTextColor(ContextCompat.getColor(context, color));
      }
    } else if (textView != null) {
      Context context2 = parent.getContext();
      color = android.R.color.white;
      textView.setTextColor(ContextCompat.getColor(context2, color));
    }
    if (convertView == null) {
      Intrinsics.throwNpe();
    }
    return convertView;
  }

  public GradeSpinnerAdapter(List<GradeModel> list) {
    Intrinsics.checkParameterIsNotNull(list, "grades");
    // No copy is made; later reads go straight to the list the caller passed.
    this.grades = list;
    this.dimmed = false;
  }
}
