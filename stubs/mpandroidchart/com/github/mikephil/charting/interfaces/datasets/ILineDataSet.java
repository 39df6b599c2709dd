/*
 * Stand-in for MPAndroidChart (not served by any registry here): a chart draws nothing; its classes
 * hold the data and settings they are given, with only the members the app calls.
 */
package com.github.mikephil.charting.interfaces.datasets;

/** The type a line chart's data sets are listed under. */
public interface ILineDataSet {
}
