/*
 * Applies each exam result response to the result dialog's views, and every update first hides the
 * loading screen. A response with code 200 and at least one marksheet hides the empty layout,
 * fills the result list and shows the summary card with the GPA and its remarks. It also passes
 * any performances to their list. Any other response shows the empty layout, hides the summary and
 * shows the server's message in a toast. The remark card is then set apart from that outcome.
 */
package com.norrimex.screens.dashboardScreens.adminDashboardScree;

import com.norrimex.northpointschooledu.R;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.Observer;

import com.norrimex.api.responses.Exam;
import com.norrimex.helpers.CommonUtilsKt;
import com.norrimex.screens.dashboardScreens.guardianDashboard.adapter.ExamResultAdapter;
import com.norrimex.screens.dashboardScreens.guardianDashboard.adapter.PerformanceAdapter;
import com.google.android.material.card.MaterialCardView;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.StringCompanionObject;

import java.util.Arrays;
import java.util.List;

final class ResultObserver<T> implements Observer {
    ResultObserver(ResultFragment fragment, ExamResultAdapter resultAdapter, PerformanceAdapter performanceAdapter) {
        this.fragment = fragment;
        this.resultAdapter = resultAdapter;
        this.performanceAdapter = performanceAdapter;
    }

    @Override
    public final void onChanged(Object t) {
        Exam.ResultResponse response = (Exam.ResultResponse)t;
        View view = this.fragment.findCachedViewById(R.id.loading_screen);
        Intrinsics.checkExpressionValueIsNotNull(view, "loading_screen");
        // isShown also needs every ancestor to be visible, so the screen is hidden only when it is
        // actually showing.
        if (view.isShown()) {
            view = this.fragment.findCachedViewById(R.id.loading_screen);
            Intrinsics.checkExpressionValueIsNotNull(view, "loading_screen");
            CommonUtilsKt.makeInvisible(view);
        }

        // All three conditions must hold. For example, code 200 with an empty marksheet list, or
        // code 404 with marksheets, both take the else branch.
        if (response.getMarksheets() != null && response.getMarksheets().size() > 0 && response.getCode() == 200) {
            view = this.fragment.findCachedViewById(R.id.no_item_layout);
            Intrinsics.checkExpressionValueIsNotNull(view, "no_item_layout");
            if (view.isShown()) {
                view = this.fragment.findCachedViewById(R.id.no_item_layout);
                Intrinsics.checkExpressionValueIsNotNull(view, "no_item_layout");
                CommonUtilsKt.makeInvisible(view);
            }

            // The result adapter receives the whole marksheet list for display.
            this.resultAdapter.setResults((List)response.getMarksheets());
            MaterialCardView summaryHolder = (MaterialCardView)this.fragment.findCachedViewById(R.id.summaryHolder);
            Intrinsics.checkExpressionValueIsNotNull(summaryHolder, "summaryHolder");
            CommonUtilsKt.makeVisible((View)summaryHolder);
            Exam.Summary summary = response.getSummary();
            // With no summary, the card is shown but keeps its earlier GPA text.
            if (summary != null) {
                TextView gpaLabel = (TextView)this.fragment.findCachedViewById(R.id.gpaLabel);
                Intrinsics.checkExpressionValueIsNotNull(gpaLabel, "gpaLabel");
                StringCompanionObject stringCompanion = StringCompanionObject.INSTANCE;
                // A gpa of 3.5 gives "GPA: 3.5", and a null gpa gives "GPA: null".
                String text = String.format("GPA: %s", Arrays.copyOf(new Object[]{summary.getGpa()}, 1));
                Intrinsics.checkExpressionValueIsNotNull(text, "java.lang.String.format(format, *args)");
                gpaLabel.setText((CharSequence)text);
                TextView gpaRemarks = (TextView)this.fragment.findCachedViewById(R.id.gpaLabelRemarks);
                Intrinsics.checkExpressionValueIsNotNull(gpaRemarks, "gpaLabelRemarks");
                stringCompanion = StringCompanionObject.INSTANCE;
                // Remarks are shown in parentheses, for example "(Good)".
                text = String.format("(%s)", Arrays.copyOf(new Object[]{summary.getRemarks()}, 1));
                Intrinsics.checkExpressionValueIsNotNull(text, "java.lang.String.format(format, *args)");
                gpaRemarks.setText((CharSequence)text);
            }

            // Performances are not cleared when absent, so an update without them keeps the
            // previous list.
            if (response.getPerformances() != null) {
                this.performanceAdapter.setPerformances(response.getPerformances());
            }
        } else {
            view = this.fragment.findCachedViewById(R.id.no_item_layout);
            Intrinsics.checkExpressionValueIsNotNull(view, "no_item_layout");
            CommonUtilsKt.makeVisible(view);
            MaterialCardView summaryCard = (MaterialCardView)this.fragment.findCachedViewById(R.id.summaryHolder);
            Intrinsics.checkExpressionValueIsNotNull(summaryCard, "summaryHolder");
            CommonUtilsKt.makeInvisible((View)summaryCard);
            // Duration 1 is Toast.LENGTH_LONG.
            Toast.makeText(this.fragment.getContext(), (CharSequence)response.getMessage(), 1).show();
        }

        // Handled apart from success. The remark card is shown when a remark is present and
        // hidden otherwise.
        if (response.getRemark() != null) {
            TextView studentRemarks = (TextView)this.fragment.findCachedViewById(R.id.studentRemarks);
            Intrinsics.checkExpressionValueIsNotNull(studentRemarks, "studentRemarks");
            studentRemarks.setText((CharSequence)response.getRemark().getRemarks());
            MaterialCardView shownRemarkHolder = (MaterialCardView)this.fragment.findCachedViewById(R.id.remarkHolder);
            Intrinsics.checkExpressionValueIsNotNull(shownRemarkHolder, "remarkHolder");
            CommonUtilsKt.makeVisible((View)shownRemarkHolder);
        } else {
            MaterialCardView remarkHolder = (MaterialCardView)this.fragment.findCachedViewById(R.id.remarkHolder);
            Intrinsics.checkExpressionValueIsNotNull(remarkHolder, "remarkHolder");
            CommonUtilsKt.makeInvisible((View)remarkHolder);
        }

    }

    /**
     * The adapters are the same instances attached to the fragment's two lists.
     */
    final ResultFragment fragment;

    final ExamResultAdapter resultAdapter;

    final PerformanceAdapter performanceAdapter;
}
