/*
 * Creates the exam view model from the role, token and batch of the fragment's main view model,
 * and serves as the creation function that ExamViewModelProvider passes to ViewModelFactory.
 */
package com.norrimex.screens.dashboardScreens.guardianDashboard;

import com.norrimex.screens.dashboardScreens.teacherDashboardScreen.exam.ExamViewModel;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class ExamViewModelCreator extends Lambda implements Function0 {
    final ExamViewModelProvider provider;

    ExamViewModelCreator(ExamViewModelProvider provider) {
        super(0);
        this.provider = provider;
    }

    @Override
    public final Object invoke() {
        // Reads the fragment's viewModel field three times. That field is set in onCreateView, so
        // this must run after it.
        return new ExamViewModel(
                GuardianExamResultFragment.getViewModel(this.provider.fragment).role,
                GuardianExamResultFragment.getViewModel(this.provider.fragment).token,
                GuardianExamResultFragment.getViewModel(this.provider.fragment).batch
        );
    }
}
