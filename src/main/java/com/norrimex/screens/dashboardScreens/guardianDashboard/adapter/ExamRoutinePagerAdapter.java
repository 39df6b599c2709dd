/*
 * Provides one page per child, each a GuardianExamRoutineFragment for that child and the one exam
 * shared by all pages, titled with the child's full name. The children list is kept as passed, so
 * its size at each getCount call sets the page count.
 */
package com.norrimex.screens.dashboardScreens.guardianDashboard.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.norrimex.api.models.ChildrenModel;
import com.norrimex.api.models.ExamModel;
import com.norrimex.screens.dashboardScreens.guardianDashboard.GuardianExamRoutineFragment;

import java.util.ArrayList;

public final class ExamRoutinePagerAdapter extends FragmentStatePagerAdapter {
    private ArrayList<ChildrenModel> children;
    private ExamModel.Exam exam;

    public ExamRoutinePagerAdapter(FragmentManager fm, ArrayList<ChildrenModel> children, ExamModel.Exam exam) {
        super(fm);

        this.children = children;
        this.exam = exam;


    }

    @Override
    public final Fragment getItem(int position) {
        // Called by the pager whenever it needs this page, and each call builds a fresh fragment.
        ChildrenModel student = children.get(position);
        return new GuardianExamRoutineFragment(student, exam);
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
