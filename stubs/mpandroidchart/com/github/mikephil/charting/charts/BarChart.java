/*
 * Stand-in for MPAndroidChart (not served by any registry here): a chart draws nothing; its classes
 * hold the data and settings they are given, with only the members the app calls.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;

/** A bar chart view. */
public class BarChart extends BarLineChartBase<BarData> {
    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The stand-in draws nothing, so this setting is not kept. */
    public void setDrawValueAboveBar(boolean enabled) {
    }
}
