package com.norrimex.screens.dashboardScreens.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.t;

import com.norrimex.api.models.ChildrenModel;
import com.norrimex.screens.dashboardScreens.guardianDashboard.GuardianFeeStructureFragment;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

/**
 * One GuardianFeeStructureFragment page per child, titled with the child's full name.
 */
public final class ChildrenPagerAdapter extends t {
    private ArrayList<ChildrenModel> children;

    public ChildrenPagerAdapter(FragmentManager fm, ArrayList<ChildrenModel> children) {
        super(fm);
        Intrinsics.checkParameterIsNotNull(fm, "fm");
        Intrinsics.checkParameterIsNotNull(children, "children");
        this.children = children;
    }

    @Override
    public Fragment a(int position) {
        // A position outside the list throws from get.
        Object item = this.children.get(position);
        Intrinsics.checkExpressionValueIsNotNull(item, "children[position]");
        ChildrenModel child = (ChildrenModel) item;
        Intrinsics.checkParameterIsNotNull(child, "child");
        Intrinsics.checkParameterIsNotNull(child, "<set-?>");
        // the new fragment picks up its child from static state
        GuardianFeeStructureFragment.setChild(child);
        return (Fragment) (new GuardianFeeStructureFragment());
    }

    public int getCount() {
        return this.children.size();
    }

    public CharSequence getPageTitle(int position) {
        return (CharSequence) ((ChildrenModel) this.children.get(position)).getFull_name();
    }
}
