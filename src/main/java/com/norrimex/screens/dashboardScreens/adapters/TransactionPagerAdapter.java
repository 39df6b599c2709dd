/*
 * Supplies transaction pages to a FragmentStatePagerAdapter, one per child in a list held by
 * reference, each titled with the child's full name.
 */
package com.norrimex.screens.dashboardScreens.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.norrimex.api.models.ChildrenModel;
import com.norrimex.screens.dashboardScreens.guardianDashboard.GuardianTransactionFragment;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

/**
 * One GuardianTransactionFragment page per child, which it gets through its constructor.
 */
public final class TransactionPagerAdapter extends FragmentStatePagerAdapter {
    private ArrayList<ChildrenModel> children;

    public TransactionPagerAdapter(FragmentManager fm, ArrayList<ChildrenModel> children) {
        super(fm);
        Intrinsics.checkParameterIsNotNull(fm, "fm");
        Intrinsics.checkParameterIsNotNull(children, "children");
        this.children = children;
    }

    @Override
    public Fragment getItem(int position) {
        Object item = this.children.get(position);
        Intrinsics.checkExpressionValueIsNotNull(item, "children[position]");
        ChildrenModel child = (ChildrenModel) item;
        // Unlike the fee-structure pager, this one hands the child over through the constructor,
        // and a new fragment is built each time the pager asks.
        return (Fragment) (new GuardianTransactionFragment(child));
    }

    public int getCount() {
        // The list's size is the page count.
        return this.children.size();
    }

    /**
     * The title is the child's full name with no fallback; a position outside the list throws from
     * ArrayList.get.
     */
    public CharSequence getPageTitle(int position) {
        return (CharSequence) ((ChildrenModel) this.children.get(position)).getFull_name();
    }
}
