/*
 * Lists timetable periods in a RecyclerView, one row per RoutineModel showing the period number,
 * subject name, time range, teacher name and a teacher icon chosen by gender. The list starts
 * empty and is replaced as a whole through setRoutines, which rebinds every row. Binding first
 * converts both times, falling back to the raw strings, then fills the views, with blank text for
 * a missing subject or teacher.
 */
package com.norrimex.screens.academicScreens.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.norrimex.api.models.RoutineModel;
import com.norrimex.northpointschooledu.R;


import kotlin.collections.EmptyList;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.StringCompanionObject;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public final class RoutineAdapter extends RecyclerView.Adapter<RoutineAdapter.RoutineViewHolder> {
  /**
   * Empty until setRoutines is called, so getItemCount is 0 at first.
   */
  private List<RoutineModel> routines = (List) EmptyList.INSTANCE;
  /**
   * Drawable ids picked per row from the teacher's gender.
   */
  final int maleIcon = R.drawable.ic_male;
  final int femaleIcon = R.drawable.ic_female;

  @Override
  public final RoutineViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    Intrinsics.checkParameterIsNotNull(parent, "parent");
    View view = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.row_routine_list_item, parent, false);
    Intrinsics.checkExpressionValueIsNotNull(view, "LayoutInflater.from(pare…rent, false\n            )");
    return new RoutineViewHolder(view);
  }

  @Override
  public final void onBindViewHolder(RoutineViewHolder holder, int position) {
    String startTime;
    String endTime;
    RoutineModel routineModel = this.routines.get(position);
    Intrinsics.checkParameterIsNotNull(routineModel, "routineModel");
    try {
      // Times arrive as 24-hour "HH:mm" and are shown as 12-hour times with an am/pm marker, so
      // "13:00" shows as 01:00 with the locale's PM marker.
      SimpleDateFormat format = new SimpleDateFormat("HH:mm", new Locale("NP"));
      // parse reads from the start of the text and ignores anything after "HH:mm", so "13:00:00"
      // parses as 13:00; text that does not begin with that pattern throws and falls back below.
      Date start = format.parse(routineModel.getStart_time());
      startTime =
              new SimpleDateFormat("hh:mm aa", new Locale("NP")).format(start);
      Intrinsics.checkExpressionValueIsNotNull(startTime, "SimpleDateFormat(\"hh:mm …cale(\"NP\")).format(start)");
      Date end = format.parse(routineModel.getEnd_time());
      endTime =
              new SimpleDateFormat("hh:mm aa", new Locale("NP")).format(end);
      Intrinsics.checkExpressionValueIsNotNull(endTime, "SimpleDateFormat(\"hh:mm …Locale(\"NP\")).format(end)");
    } catch (Exception e2) {
      // The server's text is shown unchanged, so the row still gets both times.
      startTime = routineModel.getStart_time();
      endTime = routineModel.getEnd_time();
    }
    // A missing subject or teacher shows as blank. Any other exception here is swallowed, and the
    // fields not yet set keep whatever the recycled row showed before.
    try {
      TextView textView = (TextView) holder.rowView.findViewById(R.id.period);
      Intrinsics.checkExpressionValueIsNotNull(textView, "view.period");
      StringCompanionObject stringCompanion = StringCompanionObject.INSTANCE;
      String textString =
              String.format("%s\nPeriod", Arrays.copyOf(new Object[] {routineModel.getPeriod()}, 1));
      Intrinsics.checkExpressionValueIsNotNull(textString, "java.lang.String.format(format, *args)");
      textView.setText(textString);
      TextView textInfo2 = (TextView) holder.rowView.findViewById(R.id.subject);
      Intrinsics.checkExpressionValueIsNotNull(textInfo2, "view.subject");
      textInfo2.setText(routineModel.getSubject() != null ? routineModel.getSubject().getName() : "");
      TextView textInfo3 = (TextView) holder.rowView.findViewById(R.id.time);
      Intrinsics.checkExpressionValueIsNotNull(textInfo3, "view.time");
      StringCompanionObject companionInstance = StringCompanionObject.INSTANCE;
      String textString2 =
          String.format("%s - %s", Arrays.copyOf(new Object[] {startTime, endTime}, 2));
      Intrinsics.checkExpressionValueIsNotNull(textString2, "java.lang.String.format(format, *args)");
      textInfo3.setText(textString2);
      TextView textInfo4 = (TextView) holder.rowView.findViewById(R.id.name);
      Intrinsics.checkExpressionValueIsNotNull(textInfo4, "view.name");
      textInfo4.setText(routineModel.getTeacher() != null ? routineModel.getTeacher().getName() : "");
      // Without a teacher the icon is cleared and binding stops here.
      if (routineModel.getTeacher() == null) {
        ((AppCompatImageView) holder.rowView.findViewById(R.id.teacher_image)).setImageDrawable(null);
        return;
      }
      // Only a gender equal to "male" gets the male icon; any other value, including null, gets
      // the female icon, since areEqual compares null without throwing.
      if (!Intrinsics.areEqual((Object) routineModel.getTeacher().getGender(), (Object) "male")) {
        ((AppCompatImageView) holder.rowView.findViewById(R.id.teacher_image))
            .setImageResource(this.femaleIcon);
        return;
      }
      ((AppCompatImageView) holder.rowView.findViewById(R.id.teacher_image))
          .setImageResource(this.maleIcon);
    } catch (Exception e) {
    }
  }

  public final void setRoutines(List<RoutineModel> value) {
    Intrinsics.checkParameterIsNotNull(value, "value");
    // Keeps the caller's list by reference and rebinds all rows.
    this.routines = value;
    notifyDataSetChanged();
  }

  @Override
  public final int getItemCount() {
    return this.routines.size();
  }

  public final class RoutineViewHolder extends RecyclerView.ViewHolder {
    /**
     * The same view as itemView, kept for the findViewById lookups in onBindViewHolder.
     */
    final View rowView;

    public RoutineViewHolder(View view) {
      super(view);
      Intrinsics.checkParameterIsNotNull(view, "view");
      this.rowView = view;
    }
  }
}
