/*
 * Feeds a list of exams to a spinner, one row per exam showing the exam's name in the row layout's
 * textViewTitle view. Row ids are the exams' own ids.
 */
package com.norrimex.screens.academicScreens.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.norrimex.api.models.ExamModel.Exam;
import com.norrimex.northpointschooledu.R;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class ExamSpinnerAdapter extends BaseAdapter {
  /**
   * Set to false in the only constructor and final, so every row takes the white text branch.
   */
  private final boolean dimmed;
  private final List<Exam> exams;

  public final int getCount() {
    return this.exams.size();
  }

  public final Object getItem(int i) {
    return this.exams.get(i);
  }

  public final long getItemId(int i) {
    return this.exams.get(i).getId();
  }

  public final View getView(int position, View convertView, ViewGroup parent) {
    TextView textView;
    int color;
    Intrinsics.checkParameterIsNotNull(parent, "parent");
    // A recycled row is reused when given; otherwise one is inflated without being attached,
    // leaving that to the spinner.
    if (convertView == null) {
      convertView =
          LayoutInflater.from(parent.getContext())
              .inflate(R.layout.spinner_section_list_item, parent, false);
    }
    if (convertView != null) {
      textView = convertView.findViewById(R.id.textViewTitle);
    } else {
      textView = null;
    }
    Exam exam = this.exams.get(position);
    if (textView != null) {
      textView.setText(exam.getName());
    }
    // The color is set on every bind, so a reused row never keeps an earlier color.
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

  public ExamSpinnerAdapter(List<Exam> list) {
    Intrinsics.checkParameterIsNotNull(list, "exams");
    // The caller's list is kept by reference; getCount, getItem and getView read it directly.
    this.exams = list;
    this.dimmed = false;
  }
}
