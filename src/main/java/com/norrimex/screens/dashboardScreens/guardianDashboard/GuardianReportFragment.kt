/*
 * Shows a guardian's report screen for one child. It reads the child from the fragment arguments,
 * fills a collapsing profile header, and links to routine, attendance and assignment screens. The
 * activity-scoped MainViewModel must be fetched in onCreateView before the lazy
 * GuardianDashboardViewModel is first touched, because that model's factory reads the token and
 * batch from it. onActivityCreated observes the child report LiveData with a SummaryObserver bound
 * to this fragment. The companion methods take the fragment as a parameter and draw the attendance
 * line chart, the assignment pie chart and their percentage labels into its view.
 */
package com.norrimex.screens.dashboardScreens.guardianDashboard

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.transition.TransitionInflater
import androidx.navigation.findNavController

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.norrimex.MainViewModel
import com.norrimex.api.models.ChildrenModel
import com.norrimex.api.responses.GuardianResponse
import com.norrimex.viewmodel.ViewModelFactory
import com.norrimex.helpers.DisplayUtils
import com.norrimex.helpers.styleLineDataSet
import com.norrimex.helpers.roundToTwoDecimals
import com.norrimex.northpointschooledu.R
import com.norrimex.screens.dashboardScreens.guardianDashboard.viewmodel.GuardianViewModel as GuardianDashboardViewModel
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import com.github.mikephil.charting.utils.MPPointF
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.card.MaterialCardView
import com.mikhaellopez.circularimageview.CircularImageView

import jp.wasabeef.glide.transformations.BlurTransformation

import java.util.ArrayList

class GuardianReportFragment : Fragment() {
    /**
     * Created on first access and scoped to this fragment. The factory lambda runs only when the
     * provider has no stored instance, so the token and batch are read once. Touching this before
     * onCreateView has set viewModel throws, and a null batch fails at the !! inside the factory.
     */
    private val guardianViewModel: GuardianDashboardViewModel by lazy {
        ViewModelProvider(this, ViewModelFactory {
            GuardianDashboardViewModel(viewModel.token, viewModel.batch!!)
        }).get(GuardianDashboardViewModel::class.java)
    }
    /**
     * Shared with the hosting activity through the activity's ViewModelProvider. It supplies the
     * token and batch used to build guardianViewModel.
     */
    private lateinit var viewModel: MainViewModel

    @SuppressLint("SetTextI18n")
    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        // A fragment that is not attached to an activity stops here with an exception instead of
        // inflating a layout.
        viewModel = activity?.let { ViewModelProvider(it).get(MainViewModel::class.java) }
                ?: throw Exception("Invalid Activity")
        return inflater.inflate(R.layout.fragment_guardian_report, container, false)
    }

    /**
     * Set only from the "child" argument in onActivityCreated. Everything after that point,
     * including every click handler, reads it.
     */
    lateinit var child: ChildrenModel

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Uses the platform move transition so a shared element animates into place when this
        // screen opens.
        sharedElementEnterTransition = TransitionInflater.from(context).inflateTransition(android.R.transition.move)

        (activity as AppCompatActivity).let {
            // The toolbar lives in this fragment's layout, so the activity's action bar is
            // replaced each time this view is set up.
            it.setSupportActionBar(requireView().findViewById<Toolbar>(R.id.toolbar))
            it.supportActionBar?.setDisplayHomeAsUpEnabled(true)
            it.supportActionBar?.title = "Reports"
        }

        arguments?.let {
            // If arguments is null the let block is skipped and child stays uninitialized, so the
            // next statement throws. If the bundle lacks "child", the !! throws here.
            child = it.getParcelable<ChildrenModel>("child")!!
        }
        // The enroll code must be non-null or the !! throws. Results are delivered to
        // SummaryObserver only while the view lifecycle is active.
        GuardianDashboardViewModel.getChildReport(guardianViewModel, child.academic?.enroll_code!!, child.id).observe(
                viewLifecycleOwner,
                SummaryObserver(this)
        )

        val lp = requireView().findViewById<AppBarLayout>(R.id.app_bar_layout).layoutParams
        // The header height is a fixed fraction of the screen width. For example, a 1080 px wide
        // screen gives 1080 × 0.7111… = 768 px.
        lp.height = (DisplayUtils.getScreenWidth(context!!) * 0.7111111111111111).toInt()

        // Changing the layout params alone does not resize the view, so a new layout pass is
        // requested.
        requireView().findViewById<AppBarLayout>(R.id.app_bar_layout).requestLayout()

        val profileHolder = requireView().findViewById<ConstraintLayout>(R.id.profile_holder)
        requireView().findViewById<AppBarLayout>(R.id.app_bar_layout)
            .addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
                // The reference height is twice the collapsing toolbar's minimum height. It is
                // recomputed on every offset change.
                val toolbarHeight = requireView().findViewById<CollapsingToolbarLayout>(R.id.collapsing_toolbar).run {
                    ViewCompat.getMinimumHeight(this) * 2
                }

                // Shrinks the profile header as the app bar collapses; clamped at 0 below.
                val t: Float = (toolbarHeight + verticalOffset).toFloat() / (toolbarHeight.toFloat())

                // verticalOffset is 0 when the bar is fully expanded and grows more negative as it
                // collapses. With a reference height of 224 and an offset of −112, t = 112 / 224 =
                // 0.5. With an offset of −300, t is negative and the scale is held at 0.
                profileHolder.scaleY = if (t >= 0) t else 0f
                profileHolder.scaleX = if (t >= 0) t else 0f
            }
        })

        // The same profile image is loaded twice: blurred with radius 10 and sampling 1 as the
        // header background, and unblurred below into the round avatar.
        Glide.with(this).load(child.profile_image)
            .apply(RequestOptions.bitmapTransform(BlurTransformation(10, 1)))
                .into(requireView().findViewById<ImageView>(R.id.imageHeader))

        Glide.with(this).load(child.profile_image).into(requireView().findViewById<CircularImageView>(R.id.profileImage))

        requireView().findViewById<TextView>(R.id.profileName).text = child.full_name
        // The profile subtitle shows the enroll code, not the grade.
        requireView().findViewById<TextView>(R.id.profileGrade).text = child.academic?.enroll_code
        try {
            requireView().findViewById<TextView>(R.id.tvGrade).text = String.format("Grade: %s", child.academic?.grade)
            requireView().findViewById<TextView>(R.id.tvSection).text = String.format("Section: %s", child.academic?.section)
            requireView().findViewById<TextView>(R.id.tvTeacher).text = String.format("%s", child.academic?.class_teacher?.name)
        }catch (e:Exception) {

        }

        // Each tap builds a fresh bundle that passes the same child under the "child" key to the
        // destination screen.
        requireView().findViewById<MaterialCardView>(R.id.details).setOnClickListener {
            val args = bundleOf("child" to child)
            it.findNavController().navigate(R.id.action_guardianReportFragment_to_studentRoutineFragment,args)
        }

        // The attendance card and its arrow both navigate to the attendance screen.
        requireView().findViewById<MaterialCardView>(R.id.attendanceChartHolder).setOnClickListener {
            val args = bundleOf("child" to child)

            it.findNavController().navigate(R.id.action_guardianReportFragment_to_studentAttendanceFragment,args)
        }

        // The assignment card and its arrow both navigate to the assignment screen.
        requireView().findViewById<MaterialCardView>(R.id.assignmentChartHolder).setOnClickListener {
            val args = bundleOf("child" to child)
            it.findNavController().navigate(R.id.action_guardianReportFragment_to_studentAssignmentFragment,args)
        }

        requireView().findViewById<ImageView>(R.id.arrowNextAssignment).setOnClickListener {
            val args = bundleOf("child" to child)
            it.findNavController().navigate(R.id.action_guardianReportFragment_to_studentAssignmentFragment,args)
        }

        requireView().findViewById<ImageView>(R.id.arrowNextAttendance).setOnClickListener {
            val args = bundleOf("child" to child)
            it.findNavController().navigate(R.id.action_guardianReportFragment_to_studentAttendanceFragment,args)
        }


    }


    override fun onDestroyView() {
        super.onDestroyView()
    }
    companion object {
        /**
         * Fills the attendance card for the given fragment. It depends on the fragment still
         * having a view, because requireView throws otherwise and the surrounding catch then ends
         * the update.
         */
        fun updateAttendanceReport(
                guardianDashboard: GuardianReportFragment,
                it: GuardianResponse.SummaryAttendance
        ) {
            try {
                // All touch, scaling, axes, legend and description are turned off, so the chart is
                // drawn as a bare, non-interactive trend display.
                val lineChart = guardianDashboard.requireView().findViewById<LineChart>(R.id.attendanceLineChart)
                lineChart.setPinchZoom(false)
                lineChart.isClickable = false
                lineChart.setScaleEnabled(false)
                lineChart.setAutoScaleMinMaxEnabled(false)
                lineChart.axisRight.isEnabled = false
                lineChart.axisLeft.isEnabled = false
                lineChart.description.isEnabled = false
                lineChart.legend.isEnabled = false
                lineChart.isActivated = false
                lineChart.isFocusable = false
                lineChart.isEnabled = false
                lineChart.xAxis.isEnabled = false


                val lineEntries = ArrayList<Entry>()
                lineEntries.add(Entry(0.toFloat(), 40.toFloat()))
                lineEntries.add(Entry(1.toFloat(), 36.toFloat()))
                lineEntries.add(Entry(2.toFloat(), 20.toFloat()))
                lineEntries.add(Entry(3.toFloat(), 70.toFloat()))
                lineEntries.add(Entry(4.toFloat(), 20.toFloat()))
                lineEntries.add(Entry(5.toFloat(), 10.toFloat()))
                lineEntries.add(Entry(6.toFloat(), 50.toFloat()))

                val lineEntires1 = ArrayList<Entry>()
                lineEntires1.add(Entry(0.toFloat(), 60.toFloat()))
                lineEntires1.add(Entry(1.toFloat(), 26.toFloat()))
                lineEntires1.add(Entry(2.toFloat(), 10.toFloat()))
                lineEntires1.add(Entry(3.toFloat(), 80.toFloat()))
                lineEntires1.add(Entry(4.toFloat(), 40.toFloat()))
                lineEntires1.add(Entry(5.toFloat(), 20.toFloat()))
                lineEntires1.add(Entry(6.toFloat(), 60.toFloat()))

                val lineEntires2 = ArrayList<Entry>()
                lineEntires2.add(Entry(0.toFloat(), 20.toFloat()))
                lineEntires2.add(Entry(1.toFloat(), 26.toFloat()))
                lineEntires2.add(Entry(2.toFloat(), 12.toFloat()))
                lineEntires2.add(Entry(3.toFloat(), 34.toFloat()))
                lineEntires2.add(Entry(4.toFloat(), 4.toFloat()))
                lineEntires2.add(Entry(5.toFloat(), 2.toFloat()))
                lineEntires2.add(Entry(6.toFloat(), 6.toFloat()))

                val lineEntires3 = ArrayList<Entry>()
                lineEntires3.add(Entry(0.toFloat(), 2.toFloat()))
                lineEntires3.add(Entry(1.toFloat(), 33.toFloat()))
                lineEntires3.add(Entry(2.toFloat(), 32.toFloat()))
                lineEntires3.add(Entry(3.toFloat(), 34.toFloat()))
                lineEntires3.add(Entry(4.toFloat(), 43.toFloat()))
                lineEntires3.add(Entry(5.toFloat(), 26.toFloat()))
                lineEntires3.add(Entry(6.toFloat(), 61.toFloat()))


                // present, absent, leave, late
                val presentDataSet = LineDataSet(lineEntries, "Present")
                // Each data set is styled by the shared helper with its own color: green for
                // present, red for absent, blue for leave and orange for late.
                styleLineDataSet(presentDataSet, ContextCompat.getColor(guardianDashboard.context!!, R.color.green_500))

                val absentDataSet = LineDataSet(lineEntires1, "Absent")
                styleLineDataSet(absentDataSet, ContextCompat.getColor(guardianDashboard.context!!, R.color.red_500))

                val leaveDataSet = LineDataSet(lineEntires3, "Leave")
                styleLineDataSet(leaveDataSet, ContextCompat.getColor(guardianDashboard.context!!, R.color.blue_500))

                val lateDataSet = LineDataSet(lineEntires2, "Late")
                styleLineDataSet(lateDataSet, ContextCompat.getColor(guardianDashboard.context!!, R.color.orange_500))


                // The sets are drawn in the order they are added: present, absent, leave, late.
                val dataSet = ArrayList<ILineDataSet>()
                dataSet.add(presentDataSet)
                dataSet.add(absentDataSet)
                dataSet.add(leaveDataSet)
                dataSet.add(lateDataSet)

                val data = LineData(dataSet)
                lineChart.data = data

                // The arrow blinks once the chart is filled, pointing to the detailed attendance
                // screen.
                guardianDashboard.requireView().findViewById<ImageView>(R.id.arrowNextAttendance)
                    .startAnimation(
                        AnimationUtils.loadAnimation(
                            guardianDashboard.context, R.anim.blink
                        )
                    )

                // The zero-total check avoids 0f / 0f, which in float arithmetic gives NaN rather
                // than an exception, and would otherwise show "NaN%".
                if((it.leave+it.present+it.absent+it.late) == 0f) {
                    val tv = guardianDashboard.requireView().findViewById<TextView>(R.id.attendanceReportPercent)
                    tv.text= "0%"
                }else {
                    // The percentage is present ÷ (leave + present + absent + late) × 100. For
                    // example, present 18, leave 1, absent 1 and late 0 give 18 / 20 × 100 = 90
                    // before rounding to two decimals.
                    guardianDashboard.requireView().findViewById<TextView>(R.id.attendanceReportPercent).text = "${roundToTwoDecimals((it.present/(it.leave+it.present+it.absent+it.late)).toDouble() * 100).toString()}%"

                }


            } catch (e: Exception) {

            }
        }

        /**
         * Fills the assignment card from the completed and remaining counts. Like the attendance
         * update, it needs the fragment's view to still exist.
         */
        fun updateAssignmentReport(
                guardianDashboard: GuardianReportFragment,
                assignment: GuardianResponse.SummaryAssignment
        ) {
            try {
                val pieChart = guardianDashboard.requireView().findViewById<PieChart>(R.id.assignmentPieChart)

                pieChart.isClickable = false
                pieChart.description.isEnabled = false
                pieChart.legend.isEnabled = false
                pieChart.isActivated = false
                pieChart.isFocusable = false
                pieChart.isEnabled = false

                // A zero hole radius with hole drawing turned off renders a full pie instead of a
                // donut.
                pieChart.holeRadius = 0f
                pieChart.isDrawHoleEnabled = false

                val yvalues = ArrayList<PieEntry>()

                //gives the size of the entry and the label

                yvalues.add(
                    PieEntry(
                        assignment.completed,
                        "Completed"
                    )
                )

                yvalues.add(
                    PieEntry(
                        assignment.remaining,
                        "Remaining"
                    )
                )

                val dataSet = PieDataSet(yvalues, "Assignment")
                dataSet.apply {
                    setDrawIcons(false)
                    sliceSpace = 3f
                    iconsOffset = MPPointF(0f, 40f)
                    selectionShift = 5f

                    // Colors are matched to entries by position: the first entry (Completed) is
                    // green and the second (Remaining) is red.
                    colors = listOf(
                        ContextCompat.getColor(guardianDashboard.context!!, R.color.green_500),
                        ContextCompat.getColor(guardianDashboard.context!!, R.color.red_500)
                    )
                    setDrawValues(true)
                }

                val data = PieData(dataSet)
                pieChart.data = data

                // Forces a redraw so the new data appears at once.
                pieChart.invalidate()

                // Same zero guard as the attendance label. With no assignments at all, the label
                // shows "0%".
                if((assignment.completed + assignment.remaining) == 0f) {
                    val assignmentReportPercent = guardianDashboard.requireView().findViewById<TextView>(R.id.assignmentReportPercent)
                    assignmentReportPercent.text = "0%"
                }else {
                    val assignmentReportPercent = guardianDashboard.requireView().findViewById<TextView>(R.id.assignmentReportPercent)
                    // The percentage is completed ÷ (completed + remaining) × 100. For example, 3
                    // completed and 1 remaining give 3 / 4 × 100 = 75 before rounding.
                    assignmentReportPercent.text = "${roundToTwoDecimals((assignment.completed/(assignment.completed+assignment.remaining)).toDouble() * 100).toString()}%"

                }

                // The assignment arrow blinks only after the label is set, pointing to the
                // detailed assignment screen.
                guardianDashboard.requireView().findViewById<ImageView>(R.id.arrowNextAssignment)
                    .startAnimation(
                        AnimationUtils.loadAnimation(
                            guardianDashboard.context, R.anim.blink
                        )
                    )

            } catch (e: Exception) {

            }
        }
    }

}
