/*
 * Provides one page per child, each a GuardianExamResultFragment built for that child and the same
 * exam, with the child's full name as the tab title. The page count follows the size of the
 * children list given to the constructor.
 */
package com.norrimex.screens.dashboardScreens.guardianDashboard.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.norrimex.api.models.ChildrenModel;
import com.norrimex.api.models.ExamModel;
import com.norrimex.screens.dashboardScreens.guardianDashboard.GuardianExamResultFragment;

import java.util.ArrayList;

public final class ExamResultPagerAdapter extends FragmentStatePagerAdapter {
    private ArrayList<ChildrenModel> children;
    private ExamModel.Exam exam;

    public ExamResultPagerAdapter(FragmentManager fm, ArrayList<ChildrenModel> children, ExamModel.Exam exam) {
        super(fm);
        this.children = children;
        this.exam = exam;
    }

    @Override
    public final Fragment getItem(int position) {
        // A new fragment is made whenever the state pager asks for this page; nothing is cached
        // here.
        ChildrenModel student = children.get(position);
        return new GuardianExamResultFragment(student, exam);
    }

    @Override
    public final int getCount() {
        return children.size();
    }

    @Override
    public final CharSequence getPageTitle(int position) {
        return children.get(position).getFull_name();
    }
}
