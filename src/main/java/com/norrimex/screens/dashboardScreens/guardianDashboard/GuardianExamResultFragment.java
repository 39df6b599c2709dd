/*
 * Shows one child's marksheets, GPA summary, performance list and remark for one exam, and offers
 * a merged result view when the exam is final. onCreateView takes the activity's shared
 * MainViewModel and reads the child and exam from the arguments. onActivityCreated then wires
 * pull-to-refresh, builds the lists and the observer in setupViews, and starts the first request
 * with loadResults. Responses arrive through the exam view model's results LiveData, and the
 * observer switches between the result cards and the empty layout. The exam view model is built
 * lazily from the main view model's role, token and batch, so it must not be read before
 * onCreateView has run.
 */
package com.norrimex.screens.dashboardScreens.guardianDashboard;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.transition.TransitionInflater;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.norrimex.MainViewModel;
import com.norrimex.api.models.Academic;
import com.norrimex.api.models.BatchModel;
import com.norrimex.api.models.ChildrenModel;
import com.norrimex.api.models.ExamModel;
import com.norrimex.api.models.SchoolModel;
import com.norrimex.api.responses.Exam;
import com.norrimex.helpers.CommonUtilsKt;
import com.norrimex.northpointschooledu.R;
import com.norrimex.screens.dashboardScreens.guardianDashboard.adapter.ExamResultAdapter;
import com.norrimex.screens.dashboardScreens.guardianDashboard.adapter.PerformanceAdapter;
import com.norrimex.screens.dashboardScreens.teacherDashboardScreen.exam.ExamViewModel;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

import kotlin.Lazy;
import kotlin.LazyKt;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Shows one child's results for one exam. Both are fixed at construction, kept in the arguments
 * (which the system hands back when it re-creates this page) and read on every load.
 */
public final class GuardianExamResultFragment extends Fragment {

    /**
     * Read from the arguments in onCreateView. Its academic record supplies the enroll, grade,
     * batch and section ids used in loads and in the marksheet URL.
     */
    private ChildrenModel child;

    /**
     * Keyed by view id. getCachedView fills it and onDestroyView empties it.
     */
    private HashMap viewCache;
    /**
     * Host name picked in onActivityCreated from primaryHost and fallbackHost, then placed inside
     * the marksheet URL.
     */
    private String domain;
    /**
     * Wraps an ExamViewModelProvider, so the first getValue fetches or builds the fragment-scoped
     * ExamViewModel and later calls return that same object.
     */
    private final Lazy examViewModelLazy;
    /**
     * Read from the arguments. Its id goes with every load, and its is_final flag decides whether
     * the merged result button shows.
     */
    private ExamModel.Exam exam;
    private String fallbackHost;
    /**
     * Scoped to the activity, so any other code that asks the same activity for MainViewModel
     * shares it. It is set in onCreateView.
     */
    private MainViewModel viewModel;
    private String primaryHost;

    public GuardianExamResultFragment(
            ChildrenModel child,
            ExamModel.Exam exam) {

        this();

        Bundle arguments = new Bundle();
        arguments.putParcelable("child", child);
        arguments.putParcelable("exam", exam);
        this.setArguments(arguments);
    }

    public GuardianExamResultFragment() {

        super();

        // Only one of these two names becomes domain, chosen in onActivityCreated.
        this.primaryHost = "primaryvendor";
        this.fallbackHost = "fallbackvendor";

        // The exam view model is created on first use
        examViewModelLazy = LazyKt.lazy(
                new ExamViewModelProvider(this)
        );

    }

    /**
     * Gives ExamViewModelCreator access to the private viewModel field, which stays null until
     * onCreateView has run.
     */
    public static final MainViewModel getViewModel(GuardianExamResultFragment fragment) {
        return fragment.viewModel;
    }

    private final ExamViewModel getExamViewModel() {
        return (ExamViewModel) this.examViewModelLazy.getValue();
    }

    /**
     * Shows the loading screen and asks the exam view model for this exam's results. The answer
     * comes back through the results observer set up in setupViews, not as a return value. Throws
     * NullPointerException if the child has no academic record, or if that record has no enroll or
     * grade id.
     */
    private void loadResults() {
        View loadingScreen = this.getCachedView(R.id.loading_screen);
        CommonUtilsKt.makeVisible(loadingScreen);
        ExamViewModel examViewModel = this.getExamViewModel();
        long examId = this.exam.getId();
        Academic academic = this.child.getAcademic();
        Long enrollId = academic != null ? academic.getEnroll_id() : null;
        if (enrollId == null) {
            throw new NullPointerException();
        }
        long enrollIdValue = enrollId;
        // getAcademic is called again here; it cannot be null at this point, because a null
        // academic already failed the enroll check above.
        Long gradeId = this.child.getAcademic().getGrade_id();
        if (gradeId == null) {
            throw new NullPointerException();
        }
        examViewModel.loadResults(
                examId,
                enrollIdValue,
                gradeId.longValue()
        );
    }

    private void setupViews() {
        // Orientation 1 is vertical, and false keeps the item order unreversed.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), 1, false);
        RecyclerView resultHolder = (RecyclerView) this.getCachedView(R.id.resultHolder);
        resultHolder.setLayoutManager((RecyclerView.LayoutManager) layoutManager);
        (
                (RecyclerView) this.getCachedView(R.id.resultHolder)
        ).setHasFixedSize(true);
        // A layout manager can be attached to only one RecyclerView, so the performance list needs
        // its own.
        layoutManager = new LinearLayoutManager(getContext(), 1, false);
        RecyclerView performanceList = (RecyclerView) this.getCachedView(R.id.performanceList);
        performanceList.setLayoutManager((RecyclerView.LayoutManager) layoutManager);
        (
                (RecyclerView) this.getCachedView(R.id.performanceList)
        ).setHasFixedSize(true);
        View loadingScreen = this.getCachedView(R.id.loading_screen);
        CommonUtilsKt.makeVisible(loadingScreen);
        // Both adapters are local, and the observer below reaches them only through its captured
        // references.
        final ExamResultAdapter resultAdapter = new ExamResultAdapter();
        RecyclerView recyclerView = (RecyclerView) this.getCachedView(R.id.resultHolder);
        recyclerView.setAdapter((RecyclerView.Adapter) resultAdapter);
        final PerformanceAdapter performanceAdapter = new PerformanceAdapter();
        recyclerView = (RecyclerView) this.getCachedView(R.id.performanceList);
        recyclerView.setAdapter((RecyclerView.Adapter) performanceAdapter);
        ((LiveData) this.getExamViewModel().results).observe(
                this.getViewLifecycleOwner(),
                (Observer) (new Observer() {
                    // Runs for each new response while the view lifecycle owner is active. Because
                    // a LiveData hands its current value to a newly active observer, an earlier
                    // response can be drawn before the new load finishes.
                    @Override
                    public final void onChanged(Object value) {
                        Exam.ResultResponse it = (Exam.ResultResponse) value;
                        SwipeRefreshLayout swipeRefresh = (SwipeRefreshLayout) GuardianExamResultFragment.this.getCachedView(R.id.swipeRefresh);
                        // Stops the pull-to-refresh spinner. On the first load it is not spinning,
                        // so nothing changes.
                        if (swipeRefresh.isRefreshing()) {
                            swipeRefresh = (SwipeRefreshLayout) GuardianExamResultFragment.this.getCachedView(R.id.swipeRefresh);
                            swipeRefresh.setRefreshing(false);
                        }
                        View view = GuardianExamResultFragment.this.getCachedView(R.id.loading_screen);
                        CommonUtilsKt.makeInvisible(view);
                        // A response counts as a success only with code 200 and at least one
                        // marksheet. Anything else, including a 200 with an empty list, takes the
                        // empty-state branch.
                        if (it.getMarksheets() != null && it.getMarksheets().size() > 0 && it.getCode() == 200) {
                            view = GuardianExamResultFragment.this.getCachedView(R.id.no_item_layout);
                            if (view.isShown()) {
                                view = GuardianExamResultFragment.this.getCachedView(R.id.no_item_layout);
                                CommonUtilsKt.makeInvisible(view);
                            }

                            resultAdapter.setResults((List) it.getMarksheets());
                            MaterialCardView summaryHolder = (MaterialCardView) GuardianExamResultFragment.this.getCachedView(R.id.summaryHolder);
                            CommonUtilsKt.makeVisible((View) summaryHolder);
                            // With no summary the card is still shown, and the GPA labels keep
                            // whatever text they had before.
                            Exam.Summary summary = it.getSummary();
                            if (summary != null) {
                                TextView gpaLabel = (TextView) GuardianExamResultFragment.this.getCachedView(R.id.gpaLabel);
                                String format = "GPA: %s";
                                // %s prints the boxed Float through its toString; a GPA of 3.5
                                // shows as "GPA: 3.5".
                                Object[] args = new Object[]{Float.valueOf(summary.getGpa())};
                                String text = String.format(format, Arrays.copyOf(args, args.length));
                                gpaLabel.setText((CharSequence) text);
                                TextView gpaLabelRemarks = (TextView) GuardianExamResultFragment.this.getCachedView(R.id.gpaLabelRemarks);
                                format = "(%s)";
                                // A remarks value of "Excellent" gives "(Excellent)", and a null
                                // one prints as "(null)".
                                args = new Object[]{summary.getRemarks()};
                                text = String.format(format, Arrays.copyOf(args, args.length));
                                gpaLabelRemarks.setText((CharSequence) text);
                            }

                            // Without performances the list keeps the items it already had.
                            if (it.getPerformances() != null) {
                                performanceAdapter.setPerformances(it.getPerformances());
                            }
                        } else {
                            // Only visibility changes on this path; both adapters keep the rows
                            // they last received.
                            View noItemLayout = GuardianExamResultFragment.this.getCachedView(R.id.no_item_layout);
                            CommonUtilsKt.makeVisible(noItemLayout);
                            MaterialCardView holder = (MaterialCardView) GuardianExamResultFragment.this.getCachedView(R.id.summaryHolder);
                            CommonUtilsKt.makeInvisible((View) holder);
                            String message = it.getMessage();
                            // A toast is shown only for a message that is non-null and non-empty.
                            boolean messageEmpty = message == null || message.length() <= 0;
                            if (!messageEmpty) {
                                Toast.makeText(GuardianExamResultFragment.this.getContext(), (CharSequence) it.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        }

                        TextView studentRemarks;
                        // The remark card follows the response's remark alone, whether or not the
                        // marksheets loaded.
                        if (it.getRemark() != null) {
                            studentRemarks = (TextView) GuardianExamResultFragment.this.getCachedView(R.id.studentRemarks);
                            studentRemarks.setText((CharSequence) it.getRemark().getRemarks());
                            CommonUtilsKt.makeVisible(GuardianExamResultFragment.this.getCachedView(R.id.remarkHolder));
                        } else {
                            MaterialCardView remarkHolder = (MaterialCardView) GuardianExamResultFragment.this.getCachedView(R.id.remarkHolder);
                            CommonUtilsKt.makeInvisible((View) remarkHolder);
                        }

                    }
                })
        );
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FragmentActivity activity = this.getActivity();
        if (activity != null) {
            // Asking with the activity as owner returns the activity's existing MainViewModel
            // rather than one tied to this fragment.
            MainViewModel mainViewModel = (MainViewModel) (new ViewModelProvider((ViewModelStoreOwner) activity)).get(MainViewModel.class);
            if (mainViewModel != null) {
                this.viewModel = mainViewModel;
                // requireArguments throws IllegalStateException when no arguments were set, as
                // when the no-argument constructor is used without setArguments.
                this.child = this.requireArguments().getParcelable("child");
                this.exam = this.requireArguments().getParcelable("exam");
                return inflater.inflate(R.layout.fragment_guardian_exam_result, container, false);
            }
        }

        // sneakyThrow never returns; the throw keyword only satisfies the compiler while the
        // checked Exception leaves without a throws clause.
        throw sneakyThrow(new Exception("Invalid Activity"));
    }


    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Uses the platform move transition when this page is the target of a shared element
        // transition.
        this.setSharedElementEnterTransition(TransitionInflater.from(this.getContext()).inflateTransition(android.R.transition.move));

        try {
            Context context = this.getContext();
            // Each color lookup needs a context. Without one, the NullPointerException lands in
            // the catch below and the rest of the setup is skipped.
            if (context == null) {
                throw new NullPointerException();
            }

            int red = ContextCompat.getColor(context, R.color.red_500);
            context = this.getContext();
            if (context == null) {
                throw new NullPointerException();
            }

            int green = ContextCompat.getColor(context, R.color.green_500);
            context = this.getContext();
            if (context == null) {
                throw new NullPointerException();
            }

            int blue = ContextCompat.getColor(context, R.color.blue_500);
            context = this.getContext();
            if (context == null) {
                throw new NullPointerException();
            }

            int yellow = ContextCompat.getColor(context, R.color.yellow_500);
            SwipeRefreshLayout swipeRefresh = (SwipeRefreshLayout) this.getCachedView(R.id.swipeRefresh);
            // The refresh spinner cycles through these four colors in this order.
            swipeRefresh.setColorSchemeColors(new int[]{red, green, blue, yellow});
            View view;
            MaterialCardView cardView;
            // With no academic record there are no ids to request with, so the page goes straight
            // to the empty state, and no refresh listener or observer is attached.
            if (this.child.getAcademic() == null) {
                view = this.getCachedView(R.id.loading_screen);
                CommonUtilsKt.makeInvisible(view);
                view = this.getCachedView(R.id.no_item_layout);
                CommonUtilsKt.makeVisible(view);
                cardView = (MaterialCardView) this.getCachedView(R.id.summaryHolder);
                CommonUtilsKt.makeInvisible((View) cardView);
                cardView = (MaterialCardView) this.getCachedView(R.id.remarkHolder);
                CommonUtilsKt.makeInvisible((View) cardView);
            } else {
                // Writes this child's batch id into the activity's shared batch, which other
                // holders of the main view model also see. This happens before setupViews first
                // reads the lazy exam view model, whose creator takes this same batch field.
                BatchModel batch = this.viewModel.batch;
                if (batch != null) {
                    Long batchId = this.child.getAcademic().getBatch_id();
                    if (batchId == null) {
                        throw new NullPointerException();
                    }
                    batch.setId(batchId);
                }
                swipeRefresh = (SwipeRefreshLayout) this.getCachedView(R.id.swipeRefresh);
                // A pull only repeats loadResults; the observer from setupViews then delivers the
                // response and stops the spinner.
                swipeRefresh.setOnRefreshListener((SwipeRefreshLayout.OnRefreshListener) () -> loadResults());
                // Adapters and the results observer are set up once; a refresh only loads again.
                this.setupViews();
                this.loadResults();
            }

            MaterialButton mergedResult;
            // Only an is_final value of exactly 1 shows the button; any other value hides it
            // through makeGone.
            if (this.exam.is_final() == 1) {
                mergedResult = (MaterialButton) this.getCachedView(R.id.mergedResult);
                CommonUtilsKt.makeVisible((View) mergedResult);
            } else {
                mergedResult = (MaterialButton) this.getCachedView(R.id.mergedResult);
                CommonUtilsKt.makeGone((View) mergedResult);
            }

            // The reporting host belongs to whichever vendor the transit URL points at
            this.domain = "https://transit.fallbackvendor.example/".contains(
                    (CharSequence) this.primaryHost) ?
                    this.primaryHost :
                    this.fallbackHost;

            SchoolModel school = this.viewModel.school;
            BatchModel batch = this.viewModel.batch;
            Academic academic = this.child.getAcademic();
            // A null school, batch or academic field appears as the text "null". For example,
            // school 12, batch 3 and exam 40 give ".../marksheet/12:3?examId=40&sectionId=...".
            final String url = "https://reporting." + this.domain + ".example/print/exam/marksheet/"
                    + (school != null ? Long.valueOf(school.getId()) : null) + ':'
                    + (batch != null ? Long.valueOf(batch.getId()) : null)
                    + "?examId=" + this.exam.getId()
                    + "&sectionId=" + (academic != null ? academic.getSection_id() : null)
                    + "&enrollId=" + (academic != null ? academic.getEnroll_id() : null)
                    + "&print_btn=false&print_type=annual";
            ((MaterialButton) this.getCachedView(R.id.mergedResult)).setOnClickListener((View.OnClickListener) (new MergedResultClickListener(this, url)));
        } catch (NullPointerException ignored) {
            // Missing views or data leave the screen as it is
        }

    }

    // Looks views up once per id and keeps them until the view is destroyed
    public final View getCachedView(int id) {
        // Created on first use, so a lookup works before any other setup has run.
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        // A null result from an earlier findViewById is stored but reads back as null, so that id
        // is looked up again the next time.
        View view = (View) this.viewCache.get(id);
        if (view == null) {
            View root = this.getView();
            // Before the view exists, or after it is destroyed, there is no root. Callers then
            // cast and use null, which throws a NullPointerException.
            if (root == null) {
                return null;
            }

            view = root.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }


    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        HashMap cache = this.viewCache;
        if (cache != null) {
            // Cached views belong to the destroyed hierarchy. Without clearing, a later view would
            // be served views from the old one.
            cache.clear();
        }

    }

    // Throws a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so the Throwable is rethrown unchanged while the
        // compiler treats it as unchecked.
        throw (T) thrown;
    }

}
