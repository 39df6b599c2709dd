/*
 * Opens the merged result page when the merged result button is tapped. It builds a
 * MergedExamFragment for the marksheet URL the fragment composed, applies the dialog theme, and
 * shows it through the fragment's manager under the tag "mergedResult".
 */
package com.norrimex.screens.dashboardScreens.guardianDashboard;

import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.norrimex.northpointschooledu.R;

final class MergedResultClickListener implements View.OnClickListener {
    final GuardianExamResultFragment fragment;
    final String url;

    MergedResultClickListener(GuardianExamResultFragment fragment, String url) {
        this.fragment = fragment;
        this.url = url;
    }

    @Override
    public final void onClick(View view) {
        FragmentTransaction transaction;
        FragmentManager fragmentManager = this.fragment.getFragmentManager();
        if (fragmentManager != null) {
            transaction = fragmentManager.beginTransaction();
        } else {
            transaction = null;
        }

        // Each tap creates a new instance carrying the same URL, captured when onActivityCreated
        // ran.
        MergedExamFragment mergedExamFragment = new MergedExamFragment(this.url);
        mergedExamFragment.setStyle(0, R.style.DialogFragmentTheme);
        // With no fragment manager, as when the fragment is not attached, this throws instead of
        // showing the page.
        if (transaction == null) {
            throw new NullPointerException();
        }

        mergedExamFragment.show(transaction, "mergedResult");
    }
}
