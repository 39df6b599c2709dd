/*
 * Supplies a list of sections to a spinner, one row per section showing its name in the
 * textViewTitle view of the section row layout. Each row's id is the section's own id.
 */
package com.norrimex.screens.academicScreens.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.norrimex.api.models.SectionModel;
import com.norrimex.northpointschooledu.R;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class SectionSpinnerAdapter extends BaseAdapter {
  /**
   * Final and set to false by the only constructor, so rows always get white text and the grey
   * branch is never taken.
   */
  private final boolean dimmed;
  private final List<SectionModel> sections;

  public final int getCount() {
    return this.sections.size();
  }

  public final Object getItem(int i) {
    return this.sections.get(i);
  }

  public final long getItemId(int i) {
    return this.sections.get(i).getId();
  }

  public final View getView(int position, View convertView, ViewGroup parent) {
    TextView textView;
    int color;
    Intrinsics.checkParameterIsNotNull(parent, "parent");
    // Inflation happens only when the spinner offers no recycled row; false leaves attaching the
    // row to the spinner.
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
    SectionModel sectionModel = this.sections.get(position);
    if (textView != null) {
      textView.setText(sectionModel.getName());
    }
    // Setting the color on every call stops a reused row from keeping whatever color it had
    // before.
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

  public SectionSpinnerAdapter(List<SectionModel> list) {
    Intrinsics.checkParameterIsNotNull(list, "sections");
    // The list is stored as given, not copied, and every later read goes to it directly.
    this.sections = list;
    this.dimmed = false;
  }
}
