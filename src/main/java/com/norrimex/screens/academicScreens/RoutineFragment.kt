/*
 * Shows the class routine for a chosen grade, section and weekday, with a filter panel that a
 * button opens and closes. onActivityCreated sets up the toolbar, spinners, swipe refresh and
 * list, then observes two LiveData streams and, if the network is available, requests the grades.
 * The grade response fills the grade and section spinners and, when the first grade has sections,
 * calls fetchRoutines. fetchRoutines reads the current section and day and enqueues a request
 * whose callback feeds the routine ViewModel, whose observer then fills the list. The state shared
 * between these steps is the grades list and the activity-scoped MainViewModel set in
 * onCreateView.
 */
package com.norrimex.screens.academicScreens

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.Interpolator
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatSpinner
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.transition.TransitionInflater
import com.norrimex.MainViewModel
import com.norrimex.northpointschooledu.R.id as ViewIds
import com.norrimex.api.models.GradeModel
import com.norrimex.api.models.SectionModel
import com.norrimex.api.responses.GradeResponse
import com.norrimex.api.responses.RoutineResponse
import com.norrimex.viewmodel.ViewModelFactory
import com.norrimex.listeners.BackdropToggleListener
import com.norrimex.utils.NetworkUtils
import com.norrimex.helpers.FixedGridLayoutManager
import com.norrimex.helpers.makeInvisible
import com.norrimex.helpers.makeVisible
import com.norrimex.nepalidatepicker.NepaliDateConverter
import com.norrimex.northpointschooledu.R
import com.norrimex.screens.academicScreens.adapters.GradeSpinnerAdapter
import com.norrimex.screens.academicScreens.adapters.RoutineAdapter
import com.norrimex.screens.academicScreens.adapters.SectionSpinnerAdapter
import com.norrimex.screens.academicScreens.viewmodels.RoutineCallback
import com.norrimex.screens.academicScreens.viewmodels.RoutineViewModel
import com.google.android.material.button.MaterialButton
import java.util.Locale

class RoutineFragment : Fragment() {
    /**
     * Assigned in onCreateView from the activity's provider, so it is the same instance the host
     * activity holds. Both lazy ViewModels below read it, so neither may be touched before
     * onCreateView has run.
     */
    private lateinit var viewModel: MainViewModel

    private val gradeViewModel: GradeViewModel by lazy {
        ViewModelProvider(
            this, ViewModelFactory {
                // The factory runs only when this fragment's provider has no GradeViewModel yet.
                // The `!!` throws if MainViewModel has no batch at that moment.
                GradeViewModel(viewModel.token, viewModel.batch!!, viewModel.role)
            }
        )[GradeViewModel::class.java]
    }

    private val routineViewModel: RoutineViewModel by lazy {
        ViewModelProvider(
            this, ViewModelFactory {
                // No role is passed here; the role slug is sent with each request in fetchRoutines
                // instead.
                RoutineViewModel(viewModel.token, viewModel.batch!!)
            }
        )[RoutineViewModel::class.java]
    }

    /**
     * Replaced by every grade response. GradeSelectionListener indexes it by spinner position,
     * which lines up because the grade spinner's adapter is built from this same list.
     */
    private var grades: ArrayList<GradeModel> = ArrayList()
    /**
     * Kept for the fragment's lifetime; each routine response hands it new data rather than
     * creating a new adapter.
     */
    private val routineAdapter = RoutineAdapter()
    private val dateConverter = NepaliDateConverter()
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        // Without an activity there is no shared MainViewModel to read, so the method throws
        // instead of inflating the layout.
        activity?.let {
            viewModel = ViewModelProvider(it).get(MainViewModel::class.java)
            return inflater.inflate(R.layout.fragment_routine, container, false)
        } ?: throw Exception("Invalid Activity")
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        enterTransition =
            TransitionInflater.from(context).inflateTransition(android.R.transition.move)

        /** Setting compat action bar for the fragment. */
        (activity as AppCompatActivity).setSupportActionBar(
            requireView().findViewById(
                ViewIds.toolbar
            )
        )
        /** Setting the option of navigating to the up and enabling it. */
        (activity as AppCompatActivity).supportActionBar?.setDisplayHomeAsUpEnabled(true)

        /** Setting the toolbar title. */
        (activity as AppCompatActivity).supportActionBar?.title = "Class Routine"

        val fab: AppCompatImageButton = requireView().findViewById(ViewIds.buttonToggleFilter)

        // The views and icons below are handed together to BackdropToggleListener on the toggle
        // button. ContextCompat.getDrawable can return null, which is why both icons are nullable.
        val cx = activity!!
        val nestedScrollView: NestedScrollView =
            requireView().findViewById(ViewIds.nestedScrollView)
        val backdrop: LinearLayout = requireView().findViewById(ViewIds.backdrop)
        val interpolator: Interpolator = AccelerateDecelerateInterpolator()
        val iconOpen: Drawable? = ContextCompat.getDrawable(context!!, R.drawable.ic_filter)
        val iconClose: Drawable? =
            ContextCompat.getDrawable(context!!, R.drawable.ic_close)
        val frontLayer: ConstraintLayout = requireView().findViewById(ViewIds.backdropContent)

        /** A click listener tied to fab button to open/close the filter backdrop */
        fab.setOnClickListener(
            BackdropToggleListener(
                cx,
                nestedScrollView,
                backdrop,
                interpolator,
                iconOpen,
                iconClose,
                frontLayer
            )
        )

        /** Setting the on click listener to the filter button.*/
        requireView().findViewById<MaterialButton>(ViewIds.buttonFilter)
            .setOnClickListener { fetchRoutines() }

        val gradeSpinner: AppCompatSpinner = requireView().findViewById(ViewIds.gradeSpinner)
        // Picking a grade only swaps the section spinner's contents. Routines are requested by the
        // filter button, a day change, a swipe refresh or the first grade response.
        gradeSpinner.onItemSelectedListener = GradeSelectionListener()

        val daySpinner: Spinner = requireView().findViewById(ViewIds.daySpinner)
        daySpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                p0: AdapterView<*>?,
                p1: View?,
                p2: Int,
                p3: Long
            ) {

                // Runs for every day change, including the initial selection set further down. It
                // always uses whatever section is currently selected.
                fetchRoutines()
            }

            override fun onNothingSelected(p0: AdapterView<*>?) {

            }
        }

        // These four colours are passed to the swipe refresh indicator, which cycles through them
        // while refreshing.
        val redColor =
            ContextCompat.getColor(context!!, R.color.red_500)
        val greenColor =
            ContextCompat.getColor(context!!, R.color.green_500)
        val blueColor =
            ContextCompat.getColor(context!!, R.color.blue_500)
        val yellowColor =
            ContextCompat.getColor(context!!, R.color.yellow_500)

        /** Getting the swipe refresh layout*/
        val swipeRefreshLayout =
            requireView().findViewById<SwipeRefreshLayout>(ViewIds.swipeRefresh)


        /** Customizing the color for progress/loading indicator of the swipe refresh*/

        swipeRefreshLayout.setColorSchemeColors(redColor, greenColor, blueColor, yellowColor)
        /** Setting the refresh listener to the swipe refresh*/
        swipeRefreshLayout.setOnRefreshListener { fetchRoutines() }

        // Each entry's text from the day array, lowercased, becomes the day parameter of the
        // routine request.
        ArrayAdapter.createFromResource(
            context!!,
            R.array.dayList,
            R.layout.spinner_list_item
        ).also { adapter ->
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
            daySpinner.adapter = adapter
            // Spinner positions are zero-based, so today's weekday is shifted down by one (weekday 1,
            // Sunday, selects position 0). This assumes R.array.dayList lists days in the same order
            // the converter numbers them. Setting the selection can fire the day listener, which calls
            // fetchRoutines() before any section is loaded; that call then only shows the
            // empty-state layout.
            daySpinner.setSelection(dateConverter.todayNepaliDate.weekday - 1)
        }

        FixedGridLayoutManager().setup()
        val routineList = requireView().findViewById<RecyclerView>(ViewIds.routineList)
        val linearLayoutManger = LinearLayoutManager(context)
        routineList.layoutManager = linearLayoutManger
        // Lets RecyclerView skip re-measuring itself when only the adapter's items change.
        routineList.setHasFixedSize(true)
        routineList.adapter = routineAdapter

        // Bound to the view lifecycle, so responses are delivered only while a view exists; this
        // is what makes the requireView calls inside the observers valid.
        gradeViewModel.grades.observe(viewLifecycleOwner, GradeResponseObserver())
        routineViewModel.routines.observe(viewLifecycleOwner, RoutineResponseObserver())

        // With no network nothing is requested and the section spinner stays empty. Later filter,
        // day or refresh actions then reach the branch of fetchRoutines that only shows the
        // empty-state layout.
        if (NetworkUtils.isNetworkAvailable(context)) {
            requireView().findViewById<View>(ViewIds.loading_screen).makeVisible()
            gradeViewModel.fetchGrades(
                viewModel.role?.slug, viewModel.batch?.id!!, false
            )
        }
    }

    /**
     * Every response hides the loading screen and stops the refresh indicator, then one of three
     * cases applies. Data with rows shows the list and hides the empty state. An empty list shows
     * the empty state. Null data shows the empty state plus a toast with the response message.
     */
    private inner class RoutineResponseObserver : Observer<RoutineResponse> {
        override fun onChanged(t: RoutineResponse) {

            requireView().findViewById<View>(ViewIds.loading_screen).makeInvisible()
            val swipeRefreshLayout =
                requireView().findViewById<SwipeRefreshLayout>(ViewIds.swipeRefresh)


            /** If the swipe refresh layout is still refreshing, stop its indicator*/
            if (swipeRefreshLayout.isRefreshing)
                swipeRefreshLayout.isRefreshing = false
            t.data?.let {
                // The adapter is updated even when the list is empty, so rows from a previous day
                // or section are cleared.
                routineAdapter.setRoutines(it)
                if (it.size > 0) {
                    requireView().findViewById<View>(ViewIds.no_item_layout).makeInvisible()
                } else
                    requireView().findViewById<View>(ViewIds.no_item_layout).makeVisible()
            } ?: run {
                requireView().findViewById<View>(ViewIds.no_item_layout).makeVisible()
                Toast.makeText(context,t.message,Toast.LENGTH_LONG).show()
            }
        }
    }

    /**
     * Stores the grades and fills the grade spinner, but fills the section spinner only from
     * grades[0], the spinner's starting position. A non-empty section list here triggers the first
     * automatic routine request. An empty grade list leaves the views untouched, and null sections
     * on the first grade do nothing. Null data only shows a toast.
     */
    private inner class GradeResponseObserver : Observer<GradeResponse> {
        override fun onChanged(response: GradeResponse) {
            response.data?.let { grades ->
                this@RoutineFragment.grades = grades
                if (grades.size > 0) {
                    requireView()
                        .findViewById<AppCompatSpinner>(ViewIds.gradeSpinner)?.adapter =
                        GradeSpinnerAdapter(grades)

                    // Hidden once at least one grade exists; with an empty grade list it stays as
                    // the layout defines it.
                    requireView()
                        .findViewById<TextView>(ViewIds.labelGrade)?.makeInvisible()
                    grades[0].sections?.let {
                        if (it.size > 0) {
                            requireView()
                                .findViewById<AppCompatSpinner>(
                                    ViewIds.sectionSpinner

                                )?.adapter =
                                SectionSpinnerAdapter(it)

                            requireView().findViewById<TextView>(ViewIds.labelSection)
                                .makeInvisible()
                            // Called after the section adapter is set, so fetchRoutines finds a
                            // selected section and enqueues a request instead of showing the empty
                            // state.
                            fetchRoutines()
                        } else
                            requireView().findViewById<TextView>(ViewIds.labelSection)
                                .makeVisible()
                    }
                }

            } ?: Toast.makeText(context, response.message, Toast.LENGTH_LONG)
                .show()
        }

    }

    /**
     * Rebuilds the section spinner from the chosen grade. For example, choosing position 2 uses
     * grades[2].sections. An empty section list still gets its own adapter, which clears the
     * previous grade's sections, and the section label is shown. Null sections leave the previous
     * adapter in place.
     */
    private inner class GradeSelectionListener : AdapterView.OnItemSelectedListener {
        override fun onItemSelected(
            p0: AdapterView<*>?,
            p1: View?,
            position: Int,
            p3: Long
        ) {

            grades[position].sections?.let {
                if (it.size > 0) {
                    requireView()
                        .findViewById<AppCompatSpinner>(ViewIds.sectionSpinner)?.adapter =
                        SectionSpinnerAdapter(it)
                    requireView().findViewById<TextView>(ViewIds.labelSection).makeInvisible()
                } else {
                    requireView()
                        .findViewById<AppCompatSpinner>(ViewIds.sectionSpinner)?.adapter =
                        SectionSpinnerAdapter(it)
                    requireView().findViewById<TextView>(ViewIds.labelSection).makeVisible()
                }
            }
        }

        override fun onNothingSelected(p0: AdapterView<*>?) {

        }

    }

    /**
     * Reads the selected section (null when the section spinner has no items) and the selected
     * day's text. The day falls back to "sunday" when the day spinner has no selection. For
     * example, section id 5 and "Monday" call routines(role slug, 5, "monday"). The result flows
     * through RoutineCallback into routineViewModel and then to RoutineResponseObserver.
     */
    private fun fetchRoutines() {
        val sectionSelected =
            requireView().findViewById<AppCompatSpinner>(ViewIds.sectionSpinner).selectedItem as SectionModel?
        val selectedDay =
            requireView().findViewById<Spinner>(ViewIds.daySpinner).selectedItem?.toString()
                ?: "sunday"

        sectionSelected?.let {
            requireView().findViewById<View>(ViewIds.loading_screen).makeVisible()
            routineViewModel.getRoutineService().routines(
                viewModel.role?.slug, sectionSelected.id, selectedDay.lowercase(Locale.getDefault())
            ).enqueue(RoutineCallback(routineViewModel))
        } ?: run {
            // Without a section no request is made, and the loading screen is left unchanged.
            requireView().findViewById<View>(ViewIds.no_item_layout).makeVisible()
        }
    }
}
