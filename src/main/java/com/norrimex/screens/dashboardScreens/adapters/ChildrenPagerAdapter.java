/*
 * Builds one fee-structure page per child for a FragmentStatePagerAdapter, titled with the child's
 * full name. The list is held by reference, and its size is the page count.
 */
package com.norrimex.screens.dashboardScreens.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.norrimex.api.models.ChildrenModel;
import com.norrimex.screens.dashboardScreens.guardianDashboard.GuardianFeeStructureFragment;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

public final class ChildrenPagerAdapter extends FragmentStatePagerAdapter {
    private ArrayList<ChildrenModel> children;

    public ChildrenPagerAdapter(FragmentManager fm, ArrayList<ChildrenModel> children) {
        super(fm);
        Intrinsics.checkParameterIsNotNull(fm, "fm");
        Intrinsics.checkParameterIsNotNull(children, "children");
        this.children = children;
    }

    @Override
    public Fragment getItem(int position) {
        // A fresh fragment is made each time the pager asks for a page, and the child is handed
        // over through setChild before it is returned.
        Object item = this.children.get(position);
        Intrinsics.checkExpressionValueIsNotNull(item, "children[position]");
        ChildrenModel child = (ChildrenModel) item;
        Intrinsics.checkParameterIsNotNull(child, "child");
        Intrinsics.checkParameterIsNotNull(child, "<set-?>");
        GuardianFeeStructureFragment fragment = new GuardianFeeStructureFragment();
        fragment.setChild(child);
        return (Fragment) fragment;
    }

    public int getCount() {
        return this.children.size();
    }

    public CharSequence getPageTitle(int position) {
        // The title is the child's full name as stored, with no fallback.
        return (CharSequence) ((ChildrenModel) this.children.get(position)).getFull_name();
    }
}
