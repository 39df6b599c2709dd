/*
 * Acts as the initializer of the fragment's lazy exam view model. On first read it asks a
 * ViewModelProvider scoped to the fragment for ExamViewModel. It supplies a ViewModelFactory built
 * around an ExamViewModelCreator that points back to this object.
 */
package com.norrimex.screens.dashboardScreens.guardianDashboard;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

import com.norrimex.viewmodel.ViewModelFactory;
import com.norrimex.screens.dashboardScreens.teacherDashboardScreen.exam.ExamViewModel;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class ExamViewModelProvider extends Lambda implements Function0 {
    final GuardianExamResultFragment fragment;

    ExamViewModelProvider(GuardianExamResultFragment fragment) {
        super(0);
        this.fragment = fragment;
    }

    @Override
    public final Object invoke() {
        GuardianExamResultFragment owner = this.fragment;
        Function0 creator = (Function0) (new ExamViewModelCreator(this));
        // A ViewModelProvider returns the instance already kept in the fragment's store when there
        // is one, so the factory matters only the first time for that store.
        ViewModel examViewModel = (new ViewModelProvider((ViewModelStoreOwner) owner, (ViewModelProvider.Factory) (new ViewModelFactory(creator)))).get(ExamViewModel.class);
        return (ExamViewModel) examViewModel;
    }
}
