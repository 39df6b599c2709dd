/*
 * Shows students in a RecyclerView with name, guardian contact, enroll code, guardian name and a
 * profile image loaded by Glide. Each row is animated through AnimationHelper the first time its
 * position is bound while moving down the list. The first scroll state change after attaching
 * switches all later animations to the -1 position. students is public and has no setter here, so
 * whoever changes it must notify the adapter.
 */
package com.norrimex.screens.academicScreens.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.norrimex.api.models.StudentModel;
import com.norrimex.northpointschooledu.R;

import com.norrimex.helpers.AnimationHelper;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

public final class StudentAdapter extends RecyclerView.Adapter<StudentAdapter.StudentViewHolder> {
  private final int animDuration;
  /**
   * Set true by the constructor and false by the scroll listener; nothing in this class sets it
   * true again.
   */
  boolean animate;
  /**
   * The highest position animated so far; starting at -1 lets position 0 animate on its first
   * bind.
   */
  private int lastAnimatedPosition;
  public ArrayList<StudentModel> students = new ArrayList();

  public StudentAdapter() {
    AnimationHelper instance = AnimationHelper.INSTANCE;
    animDuration = AnimationHelper.getAnimationDuration();
    lastAnimatedPosition = -1;
    animate = true;
  }

  @Override
  public final StudentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    Intrinsics.checkParameterIsNotNull(parent, "parent");
    View view = LayoutInflater.from(parent.getContext())
        .inflate(R.layout.row_student_list_item, parent, false);
    Intrinsics.checkExpressionValueIsNotNull(view, "LayoutInflater.from(pare…, parent, false\n        )");
    return new StudentViewHolder(view);
  }

  @Override
  public final void onBindViewHolder(final StudentAdapter.StudentViewHolder holder, int position) {
    Object value = this.students.get(position);
    Intrinsics.checkExpressionValueIsNotNull(value, "data[position]");
    StudentModel studentModel = (StudentModel)value;
    Intrinsics.checkParameterIsNotNull(studentModel, "student");
    TextView textInfo = (TextView)holder.rowView.findViewById(R.id.studentName);
    Intrinsics.checkExpressionValueIsNotNull(textInfo, "view.studentName");
    textInfo.setText(studentModel.getFull_name());
    // Without a guardian, contact, enroll code and guardian name are cleared so a recycled row
    // does not keep the previous student's values.
    if (studentModel.getGuardian() != null) {
      TextView textInfo2 = (TextView)holder.rowView.findViewById(R.id.guardianContact);
      Intrinsics.checkExpressionValueIsNotNull(textInfo2, "view.guardianContact");
      textInfo2.setText(studentModel.getGuardian().getPrimary_mobile());
      TextView textInfo3 = (TextView)holder.rowView.findViewById(R.id.studentEnrollCode);
      Intrinsics.checkExpressionValueIsNotNull(textInfo3, "view.studentEnrollCode");
      // The enroll code is read from academics only inside this branch, so it shows only for
      // students who have a guardian.
      textInfo3.setText(studentModel.getAcademics().getEnroll_code());
      TextView textInfo4 = (TextView)holder.rowView.findViewById(R.id.guardianName);
      Intrinsics.checkExpressionValueIsNotNull(textInfo4, "view.guardianName");
      textInfo4.setText(studentModel.getGuardian().getFull_name());
    } else {
      ((TextView)holder.rowView.findViewById(R.id.guardianContact)).setText("");
      ((TextView)holder.rowView.findViewById(R.id.studentEnrollCode)).setText("");
      ((TextView)holder.rowView.findViewById(R.id.guardianName)).setText("");
    }
    // Glide ties the load to the row view, and a new load into the same ImageView replaces the one
    // a recycled row started.
    Glide.with(holder.rowView).load(studentModel.getProfile_image())
        .into((ImageView)holder.rowView.findViewById(R.id.studentImage));
    View view = holder.itemView;
    Intrinsics.checkExpressionValueIsNotNull(view, "holder.itemView");
    // Each position animates at most once, on the way down. Example: after positions 0 to 7 are
    // bound, lastAnimatedPosition is 7, so rebinding 3 while scrolling back up skips the
    // animation, while binding 8 runs it.
    if (position > this.lastAnimatedPosition) {
      AnimationHelper instance = AnimationHelper.INSTANCE;
      // The position is passed as animPosition until animate turns false, then -1 is passed.
      int animPosition = this.animate ? position : -1;
      AnimationHelper.animate(view, animPosition, animDuration);
      this.lastAnimatedPosition = position;
    }
  }

  @Override
  public final void onAttachedToRecyclerView(RecyclerView recyclerView) {
    Intrinsics.checkParameterIsNotNull(recyclerView, "recyclerView");
    recyclerView.addOnScrollListener(
        new RecyclerView.OnScrollListener() {
          @Override
          public final void onScrollStateChanged(RecyclerView recyclerView, int i) {
            Intrinsics.checkParameterIsNotNull(recyclerView, "recyclerView");
            // Any change of scroll state, including the start of the first drag, ends
            // position-based animation for the rest of this adapter's life.
            animate = false;
            super.onScrollStateChanged(recyclerView, i);
          }
        });
    super.onAttachedToRecyclerView(recyclerView);
  }

  @Override
  public final int getItemCount() {
    return this.students.size();
  }

  public final class StudentViewHolder extends RecyclerView.ViewHolder {
    final View rowView;

    public StudentViewHolder(View view) {
      super(view);
      Intrinsics.checkParameterIsNotNull(view, "view");
      rowView = view;
    }
  }
}
