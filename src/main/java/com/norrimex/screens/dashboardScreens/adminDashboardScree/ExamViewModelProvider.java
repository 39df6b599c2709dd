/*
 * Supplies the fragment's ExamViewModel on first use. The outer function builds a
 * ViewModelProvider scoped to the fragment. Its factory runs an inner creator that reads role,
 * token and batch from the fragment's MainViewModel.
 */
package com.norrimex.screens.dashboardScreens.adminDashboardScree;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

import com.norrimex.screens.dashboardScreens.teacherDashboardScreen.exam.ExamViewModel;
import com.norrimex.viewmodel.ViewModelFactory;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class ExamViewModelProvider extends Lambda implements Function0 {

    @Override
    public final Object invoke() {
            final Function0 creator = new Function0() {

            @Override
            public final Object invoke() {
                // Runs only when the fragment's store holds no ExamViewModel yet. getViewModel
                // throws if onCreateView has not yet set the MainViewModel.
                return new ExamViewModel(ResultFragment.getViewModel(fragment).role, ResultFragment.getViewModel(fragment).token, ResultFragment.getViewModel(fragment).batch);
            }
        };
        ViewModel viewModel = (new ViewModelProvider((ViewModelStoreOwner)this.fragment, (ViewModelProvider.Factory)(new ViewModelFactory(creator)))).get(ExamViewModel.class);
        Intrinsics.checkExpressionValueIsNotNull(viewModel, "ViewModelProvider(this, \u2026ator)).get(T::class.java)");
        return (ExamViewModel)viewModel;
    }

    ExamViewModelProvider(ResultFragment fragment) {

        // Arity 0 matches Function0.
        super(0);
        this.fragment = fragment;
    }

    final ResultFragment fragment;
}
