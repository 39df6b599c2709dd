/*
 * Stand-in for MPAndroidChart (not served by any registry here): a chart draws nothing; its classes
 * hold the data and settings they are given, with only the members the app calls.
 */
package com.github.mikephil.charting.components;

/** What the x and y axes share: the grid lines setting. */
public class AxisBase extends ComponentBase {
    /** The stand-in draws nothing, so this setting is not kept. */
    public void setDrawGridLines(boolean enabled) {
    }
}
