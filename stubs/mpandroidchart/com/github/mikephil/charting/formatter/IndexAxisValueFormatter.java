/*
 * Stand-in for MPAndroidChart (not served by any registry here): a chart draws nothing; its classes
 * hold the data and settings they are given, with only the members the app calls.
 */
package com.github.mikephil.charting.formatter;

import java.util.Collection;

/** An axis formatter made from a list of labels; the stand-in draws nothing, so they are not kept. */
public class IndexAxisValueFormatter extends ValueFormatter {
    public IndexAxisValueFormatter(Collection<String> labels) {
    }
}
