/*
 * Shows one student's exam results in a dialog. onCreateView takes the activity-scoped
 * MainViewModel, and it reads the enrollment, exam and grade ids and the student name from the
 * arguments. onActivityCreated asks the lazily created ExamViewModel to load results for those
 * ids. It then sets up two vertical lists with their adapters, shows the loading screen and hands
 * later result updates to ResultObserver. Views are found through a per-fragment cache that
 * onDestroyView empties, so lookups made after the view is recreated reach the new views.
 */
package com.norrimex.screens.dashboardScreens.adminDashboardScree;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.transition.TransitionInflater;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norrimex.MainViewModel;
import com.norrimex.helpers.CommonUtilsKt;
import com.norrimex.helpers.SoftKeyboardPadder;
import com.norrimex.northpointschooledu.R;
import com.norrimex.screens.dashboardScreens.guardianDashboard.adapter.ExamResultAdapter;
import com.norrimex.screens.dashboardScreens.guardianDashboard.adapter.PerformanceAdapter;
import com.norrimex.screens.dashboardScreens.teacherDashboardScreen.exam.ExamViewModel;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import java.util.HashMap;

public final class ResultFragment extends DialogFragment {
    /**
     * Describes the examViewModel property that examViewModelLazy$delegate backs.
     */
    static final KProperty[] delegatedProperties =
            new KProperty[]{
                    (KProperty) Reflection.property1(
                            new PropertyReference1Impl(
                                    Reflection.getOrCreateKotlinClass(ResultFragment.class),
                                    "examViewModel",
                                    "getExamViewModel()Lcom/norrimex/screens/dashboardScreens/teacherDashboardScreen/exam/ExamViewModel;"))
            };

    /**
     * These ids are read from the arguments in onCreateView and stay 0 when there are no
     * arguments. They are passed to loadResults in the order exam, enroll, grade.
     */
    private long enrollId;

    private long examId;

    private long gradeId;

    /**
     * Shown in the studentName view, and stays empty when the arguments carry no name.
     */
    private String studentName = "";

    /**
     * Taken from the activity's store, so it is shared with other screens of the same activity. It
     * is set in onCreateView.
     */
    private MainViewModel viewModel;

    /**
     * Static accessor that lets ExamViewModelProvider reach the MainViewModel. Called before
     * onCreateView assigns it, it throws an uninitialized-property exception.
     */
    public static final MainViewModel getViewModel(final ResultFragment $this) {
        final MainViewModel vm = $this.viewModel;
        if (vm == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
        }

        return vm;
    }

    /**
     * Kotlin's default lazy runs the provider once, on the first getExamViewModel call, and keeps
     * that instance.
     */
    private final Lazy examViewModelLazy$delegate = LazyKt.lazy((Function0) new ExamViewModelProvider(this));

    private final ExamViewModel getExamViewModel() {
        final Lazy delegate = this.examViewModelLazy$delegate;
        return (ExamViewModel)delegate.getValue();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkParameterIsNotNull(inflater, "inflater");
        final FragmentActivity activity = getActivity();
        if (activity != null) {
            final MainViewModel vm = (new ViewModelProvider((ViewModelStoreOwner)activity)).get(MainViewModel.class);
            if (vm != null) {
                this.viewModel = vm;
                final Bundle arguments = this.getArguments();
                if (arguments != null) {
                    try {
                        this.enrollId = arguments.getLong("enrollId");
                        this.examId = arguments.getLong("examId");
                        this.gradeId = arguments.getLong("gradeId");
                        final String name = arguments.getString("name");
                        // getString returns null when no name was passed. throwNpe then throws a
                        // NullPointerException subtype that the catch below absorbs, and the ids
                        // already read keep their values.
                        if (name == null) {
                            Intrinsics.throwNpe();
                        }

                        this.studentName = name;
                    } catch (NullPointerException ignored) {
                        // A missing name leaves the remaining defaults in place.
                    }
                }

                // attachToRoot is false, so the fragment machinery attaches the view itself.
                return inflater.inflate(R.layout.fragment_result, container, false);
            }
        }

        // Reached when there is no activity or no MainViewModel. sneakyThrow rethrows this checked
        // Exception without a throws clause, and the throw keyword only satisfies the compiler,
        // because sneakyThrow never returns.
        Throwable error = (Throwable)(new Exception( "Invalid Activity"));

        throw sneakyThrow(error);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        super.onViewCreated(view, savedInstanceState);
        final FragmentActivity activity = this.getActivity();
        if (activity != null) {
            final Activity it = (Activity)activity;
            // The padder is built from the activity and the root view, and it is not stored.
            new SoftKeyboardPadder(it, view);
        }

    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Applies the platform move transition when this dialog is the target of a shared-element
        // transition.
        setSharedElementEnterTransition(TransitionInflater.from(getContext()).inflateTransition(android.R.transition.move));
        // findCachedViewById returns null once the view hierarchy is gone. The check then throws
        // early and names the view.
        TextView studentNameView = (TextView)this.findCachedViewById(R.id.studentName);
        Intrinsics.checkExpressionValueIsNotNull(studentNameView, "studentName");
        studentNameView.setText(studentName);

        ExamViewModel examViewModel = this.getExamViewModel();
        // The load starts before the observer is registered. LiveData hands the latest value to an
        // observer when it becomes active, so a result that is already set is not lost.
        examViewModel.loadResults(this.examId, this.enrollId, this.gradeId);
        RecyclerView recyclerView = (RecyclerView)this.findCachedViewById(R.id.resultHolder);
        // Both lists use a vertical layout that is not reversed, and both have a fixed size.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        ((RecyclerView)this.findCachedViewById(R.id.resultHolder)).setHasFixedSize(true);
        recyclerView = (RecyclerView)this.findCachedViewById(R.id.performanceList);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        ((RecyclerView)this.findCachedViewById(R.id.performanceList)).setHasFixedSize(true);
        // Shown here and hidden by ResultObserver on its first update.
        View loadingScreen = this.findCachedViewById(R.id.loading_screen);
        Intrinsics.checkExpressionValueIsNotNull(loadingScreen, "loading_screen");
        CommonUtilsKt.makeVisible(loadingScreen);
        ExamResultAdapter resultAdapter = new ExamResultAdapter();
        recyclerView = (RecyclerView)this.findCachedViewById(R.id.resultHolder);
        recyclerView.setAdapter((RecyclerView.Adapter)resultAdapter);
        PerformanceAdapter performanceAdapter = new PerformanceAdapter();
        recyclerView = (RecyclerView)this.findCachedViewById(R.id.performanceList);
        // Adapters are attached before observing. The observer is tied to the view lifecycle, so
        // it stops receiving updates after onDestroyView.
        recyclerView.setAdapter((RecyclerView.Adapter)performanceAdapter);
        ((LiveData)this.getExamViewModel().results).observe(this.getViewLifecycleOwner(), new ResultObserver(this, resultAdapter, performanceAdapter));
        ((ImageView)this.findCachedViewById(R.id.close)).setOnClickListener((View.OnClickListener)(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // The close icon dismisses the dialog.
                ResultFragment.this.dismiss();
            }
        }));
    }

    /**
     * Maps view ids to views. Lookups that find nothing are stored as null entries.
     */
    private HashMap cachedViews;

    /**
     * Returns the cached view, or finds it in the root view and caches it. It returns null without
     * caching when the fragment has no view.
     */
    public final View findCachedViewById(int i) {
        if (this.cachedViews == null) {
            this.cachedViews = new HashMap();
        }

        View view = (View)this.cachedViews.get(i);
        if (view == null) {
            View rootView = this.getView();
            if (rootView == null) {
                return null;
            }

            view = rootView.findViewById(i);
            // A stored null still counts as a miss, so the next call searches again.
            this.cachedViews.put(i, view);
        }

        return view;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Emptied so that views from the destroyed hierarchy are never returned for a later view.
        HashMap cache = this.cachedViews;
        if (cache != null) {
            cache.clear();
        }
    }

    // Throws a checked exception without declaring it, as Kotlin code may.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to the type variable is unchecked, so the Throwable leaves unchanged. The
        // declared RuntimeException is never produced.
        throw (T) thrown;
    }
}
