package com.norrimex.components;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * The app's pager view (photo pages, routine cards), a ViewPager used from layouts.
 */
public class EacademyViewPager extends ViewPager {
    public EacademyViewPager(Context context) {
        super(context);
    }

    public EacademyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
