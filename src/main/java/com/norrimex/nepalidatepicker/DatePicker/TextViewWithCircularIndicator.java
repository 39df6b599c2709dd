/*
 * Draws a filled circle in the accent color behind its text whenever its own selected field is
 * true, then draws the text on top. The same field adds a selected phrase, built from a resource
 * format string, to the accessibility description.
 */
package com.norrimex.nepalidatepicker.DatePicker;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.norrimex.nepalidatepicker.R;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.StringCompanionObject;

/**
 * A text view which, when selected, draws a filled circle in the accent color behind the text,
 * indicating that the date is selected.
 */
public final class TextViewWithCircularIndicator extends AppCompatTextView {

  Paint circlePaint;
  /**
   * Kept apart from View's own selected state; onDraw and getContentDescription read this field,
   * and onDraw copies it into View.setSelected.
   */
  boolean selected;

  private static int alpha = 0xFF;
  private final String selectedFormat;
  int accentColor;

  public TextViewWithCircularIndicator(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.circlePaint = new Paint();
    Resources res = context.getResources();
    this.accentColor = ContextCompat.getColor(context, R.color.mdtp_accent_color);
    selectedFormat = res.getString(R.string.mdtp_item_is_selected);
    this.circlePaint.setFakeBoldText(true);
    this.circlePaint.setAntiAlias(true);
    this.circlePaint.setColor(this.accentColor);
    this.circlePaint.setTextAlign(Align.CENTER);
    this.circlePaint.setStyle(Paint.Style.FILL);
    // 0xFF, that is 255, makes the circle fully opaque.
    this.circlePaint.setAlpha(alpha);
  }

  @Override
  public final CharSequence getContentDescription() {
    final CharSequence itemText = this.getText();
    if (selected) {
      StringCompanionObject stringCompanion = StringCompanionObject.INSTANCE;
      // The resource string is used as a format with the item text as its only argument, so it
      // needs one placeholder for that text.
      String content = String.format(selectedFormat, new Object[]{itemText});
      return content;
    }

    return itemText;
  }

  public final Paint getMCirclePaint$nepalidatepicker_release() {
    return circlePaint;
  }

  @Override
  public final void onDraw(Canvas canvas) {
    Intrinsics.checkParameterIsNotNull(canvas, "canvas");
    if (this.selected) {
      final int width = this.getWidth();
      final int height = this.getHeight();
      // The circle is centred and fits the shorter side. Example: a 40 by 30 view gets a circle at
      // (20, 15) with radius 15.
      final int radius = (Math.min(width, height) / 2);
      canvas.drawCircle(width / 2, height / 2, radius, circlePaint);
    }
    setSelected(selected);
    // Runs after the circle is drawn so the text stays on top of it.
    super.onDraw(canvas);
  }

  public final void setMCirclePaint$nepalidatepicker_release(Paint paint) {
    Intrinsics.checkParameterIsNotNull(paint, "<set-?>");
    // Replaces the paint set up in the constructor, so the accent color, fill style and alpha now
    // come from the new paint.
    this.circlePaint = paint;
  }


  public static final class SyntheticMarker {
    private SyntheticMarker() {
    }

    public SyntheticMarker(byte b2) {
      this();
    }
  }

  static {
    alpha = 255;
    DEFAULT = new SyntheticMarker((byte) 0);
    alpha = 255;
  }
  public static final SyntheticMarker DEFAULT;
}
