package com.norrimex.screens.dashboardScreens.adapters;

import android.widget.RadioGroup;

/**
 * The attendance row's group listener: the row's buttons report their own changes, so the group
 * itself does nothing.
 */
final class RadioGroupCheckListener implements RadioGroup.OnCheckedChangeListener {
    static final RadioGroupCheckListener INSTANCE = new RadioGroupCheckListener();

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
    }
}
