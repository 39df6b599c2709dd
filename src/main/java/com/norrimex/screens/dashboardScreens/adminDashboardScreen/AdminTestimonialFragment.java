/*
 * Inflates the admin testimonial layout without attaching it to the container and adds no
 * behaviour of its own. Its view cache is cleared, if one exists, when the view is destroyed.
 */
package com.norrimex.screens.dashboardScreens.adminDashboardScreen;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.norrimex.northpointschooledu.R;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

public final class AdminTestimonialFragment extends Fragment {
    private HashMap cachedViews;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkParameterIsNotNull(inflater, "inflater");
        // attachToRoot is false, because the fragment manager adds the view.
        return inflater.inflate(R.layout.fragment_admin_testimonial, container, false);
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        HashMap cache = this.cachedViews;
        if (cache != null) {
            cache.clear();
        }
    }
}
