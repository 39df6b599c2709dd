/*
 * Shows transport details for a grade and section picked from two spinners, on a screen with a
 * collapsible filter backdrop. The activity-scoped MainViewModel supplies token, batch and role,
 * and the three fragment-scoped view models are built lazily from it, so viewModel must be
 * assigned in onCreateView before any of them is first used. onActivityCreated sets up the toolbar
 * and backdrop, requests grades, fills the spinners when they arrive, and wires the controls so
 * that a section selection or the filter button calls loadTransport. loadTransport enqueues the
 * fetch and observes the transport data to fill the RecyclerView and show or hide the empty-state
 * view.
 */
package com.norrimex.screens.dashboardScreens.adminDashboardScreen

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.AdapterView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatSpinner
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.norrimex.MainViewModel
import com.norrimex.northpointschooledu.R.id as ViewIds
import com.norrimex.viewmodel.ViewModelFactory
import com.norrimex.listeners.BackdropToggleListener
import com.norrimex.api.models.GradeModel
import com.norrimex.api.models.SectionModel
import com.norrimex.helpers.makeInvisible
import com.norrimex.helpers.makeVisible
import com.norrimex.northpointschooledu.R
import com.norrimex.screens.academicScreens.GradeViewModel
import com.norrimex.screens.academicScreens.adapters.GradeSpinnerAdapter
import com.norrimex.screens.academicScreens.adapters.SectionSpinnerAdapter
import com.norrimex.screens.dashboardScreens.adminDashboardScreen.adapters.TransportAdapter
import com.norrimex.screens.dashboardScreens.adminDashboardScreen.reports.AdminReportsViewModel as AdminViewModel
import com.norrimex.viewmodels.TransportViewModel
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView

/**
 * A simple [Fragment] subclass.
 */
class TransportFragment : Fragment()
{
    /**
     * Shared with the host activity; assigned in onCreateView and read by every lazy factory below
     * when it first runs.
     */
    private lateinit var viewModel: MainViewModel
    private lateinit var transportAdapter: TransportAdapter
    /**
     * Holds the sections of the first grade once grades arrive; the grade listener works on its
     * own local list instead.
     */
    private var sections:ArrayList<SectionModel> =  ArrayList()
    /**
     * Latest grade list from gradeViewModel; copied into adminViewModel on each grade selection so
     * the selected position indexes the same list.
     */
    private var grades:ArrayList<GradeModel>  = ArrayList()


    /**
     * Built on first access, so the token and batch it gets are whatever viewModel holds at that
     * moment.
     */
    private  val adminViewModel:AdminViewModel by lazy{
        val viewModelFactory = ViewModelFactory{
            AdminViewModel(viewModel.token, viewModel.batch)
        }
        ViewModelProvider(this,viewModelFactory).get(AdminViewModel::class.java)
    }
    /**
     * The factory asserts batch is non-null, so the first access throws when the shared batch is
     * missing.
     */
    private  val transportViewModel:TransportViewModel by lazy {
        val viewModelFactory = ViewModelFactory{
            TransportViewModel(viewModel.token, viewModel.batch!!)
        }
        ViewModelProvider(this,viewModelFactory).get(TransportViewModel::class.java)
    }

    /**
     * Also receives the role, whose slug is passed again to loadGrades.
     */
    private val gradeViewModel: GradeViewModel by lazy {
        val viewModelFactory = ViewModelFactory{
            GradeViewModel(viewModel.token, viewModel.batch!!,viewModel.role)
        }
        ViewModelProvider(this,viewModelFactory).get(GradeViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?
    {
        // Throws when the fragment is not attached; the view model is scoped to the activity, so
        // its state is shared with that activity's other screens.
        val activity = activity ?: throw Exception("Invalid Activity")
        viewModel = ViewModelProvider(activity).get(MainViewModel::class.java)
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_transport, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?)
    {
        super.onActivityCreated(savedInstanceState)
        // Assumes the host is an AppCompatActivity; any other host throws a ClassCastException
        // here.
        val appCompatActivity = activity as AppCompatActivity

        val toolbar: Toolbar = requireView().findViewById<Toolbar>(ViewIds.toolbar)
        appCompatActivity.setSupportActionBar(toolbar)
        appCompatActivity.supportActionBar?.setDisplayHomeAsUpEnabled(true)
        appCompatActivity.supportActionBar?.setTitle("Transportation Details")

        // Set up behavior of backdrop
        val buttonToggle = requireView().findViewById<AppCompatImageButton>(ViewIds.buttonToggleFilter)
        val nestedScrollView = requireView().findViewById<NestedScrollView>(ViewIds.nestedScrollView)
        val backdrop = requireView().findViewById<LinearLayout>(ViewIds.backdrop)
        val interpolator = AccelerateDecelerateInterpolator()
        val drawableFilter = ContextCompat.getDrawable(context!!, R.drawable.ic_filter)
        val drawableClose = ContextCompat.getDrawable(context!!, R.drawable.ic_close)
        val backdropContent = requireView().findViewById<ConstraintLayout>(ViewIds.backdropContent)
        // The listener gets both icons and both views, so it can swap the filter and close
        // drawables as the backdrop opens and closes.
        buttonToggle.setOnClickListener(BackdropToggleListener(activity!!, nestedScrollView, backdrop, interpolator, drawableFilter, drawableClose, backdropContent))


        // The request goes out before the observer is attached; LiveData hands the observer its
        // latest value, so a response that arrives first is not lost.
        gradeViewModel.loadGrades(viewModel.role?.slug,viewModel.batch!!.batch_id)
        gradeViewModel.grades.observe(viewLifecycleOwner, Observer { response ->
            grades  = response?.data!!
            // The section spinner is filled from grades[0] because a newly set grade adapter
            // starts at position 0.
            if(grades.size > 0){
                requireView().findViewById<MaterialCardView>(ViewIds.details).makeVisible()
                requireView().findViewById<AppCompatSpinner>(ViewIds.gradeSpinner).adapter = GradeSpinnerAdapter(grades)
                requireView().findViewById<TextView>(ViewIds.labelGrade).makeInvisible()
                // The section spinner may not have its new adapter yet, so the label can read, for
                // example, "Grade 1(null)".
                updateGradeLabel()
                // Throws when the first grade has no section list.
                sections = grades[0].sections!!
                if(sections.size > 0){
                    requireView().findViewById<AppCompatSpinner>(ViewIds.sectionSpinner).adapter = SectionSpinnerAdapter(sections)
                    requireView().findViewById<TextView>(ViewIds.labelSection).makeInvisible()
                    updateGradeLabel()
                }
            }else {
                // With no grades, both labels are shown, and the spinners keep whatever adapters
                // they had.
                requireView().findViewById<TextView>(ViewIds.labelGrade).makeVisible()
                requireView().findViewById<TextView>(ViewIds.labelSection).makeVisible()
            }
        })

        requireView().findViewById<AppCompatSpinner>(ViewIds.gradeSpinner).onItemSelectedListener = object: AdapterView.OnItemSelectedListener
        {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long)
            {
                // The copy must come before the lookup so that position indexes the list currently
                // shown in the spinner.
                adminViewModel.setGrades(grades)
                val sections = adminViewModel.grades[position].sections
                // When sections is null or empty, the section spinner is emptied and the section
                // label is shown.
                if(sections != null && sections.size > 0){
                        requireView().findViewById<AppCompatSpinner>(ViewIds.sectionSpinner).adapter = SectionSpinnerAdapter(sections)
                        requireView().findViewById<TextView>(ViewIds.labelSection).makeInvisible()
                }else{
                    requireView().findViewById<AppCompatSpinner>(ViewIds.sectionSpinner).adapter = SectionSpinnerAdapter(ArrayList())
                    requireView().findViewById<TextView>(ViewIds.labelSection).makeVisible()
                }
            }
            override fun onNothingSelected(parent: AdapterView<*>?) {
                TODO("not implemented")
            }
        }


        // Set event listener
        requireView().findViewById<AppCompatSpinner>(ViewIds.sectionSpinner).onItemSelectedListener = object : AdapterView.OnItemSelectedListener
        {
            // Every section selection fetches transport for the current grade and section.
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long)
            {
                updateGradeLabel()
                loadTransport()
            }

            override fun onNothingSelected(parent: AdapterView<*>?)
            {
                // With no section selected, the label shows the grade name followed by "(null)".
                updateGradeLabel()
            }

        }

        // Fetches again for the current selections without needing them to change.
        requireView().findViewById<MaterialButton>(ViewIds.buttonTransportFilter).setOnClickListener { loadTransport() }

    }

    override fun onDestroyView()
    {
        super.onDestroyView()
    }

    private fun loadTransport()
    {
        // The overlay is hidden again either on the early return below or when the observer runs.
        val loadingScreen = requireView().findViewById<View>(ViewIds.loading_screen)
        loadingScreen.makeVisible()

        // Load the transport details for the selected grade and section
        val grade = requireView().findViewById<AppCompatSpinner>(ViewIds.gradeSpinner).selectedItem as GradeModel?
        val section = requireView().findViewById<AppCompatSpinner>(ViewIds.sectionSpinner).selectedItem as SectionModel?
        if (grade == null || section == null) {
            // No request is sent without both selections, for example when the selected grade has
            // no sections and the section spinner is empty.
            loadingScreen.makeInvisible()
            return
        }

        // The fetch is asynchronous and its result goes to a callback built with
        // transportViewModel; the service assertion throws when the view model has no service.
        transportViewModel.transportService!!.fetchTransportDetails(grade?.id!!,section?.id!!).enqueue(TransportViewModel.TransportCallback(transportViewModel))
        // Observed with the view lifecycle, so the block stops running once the view is destroyed.
        transportViewModel.transport.observe(viewLifecycleOwner, Observer {
            val loadingScreen = requireView().findViewById<View>(ViewIds.loading_screen)
            loadingScreen.makeInvisible()
            // Now Populate it in the recycler view
            transportAdapter = TransportAdapter()
            // Each emission builds a fresh adapter and layout manager for the list.
            requireView().findViewById<RecyclerView>(ViewIds.rvTransport).setHasFixedSize(true)
            requireView().findViewById<RecyclerView>(ViewIds.rvTransport).layoutManager = LinearLayoutManager(requireContext())
            requireView().findViewById<RecyclerView>(ViewIds.rvTransport).adapter = transportAdapter
            // When data is null, the list and the empty-state view are left as they are.
            it.data?.let {list->
                transportAdapter.transports = list
                transportAdapter.notifyDataSetChanged()
                // Shows the empty-state view only when the returned list has no entries.
                if(list.size == 0) requireView().findViewById<View>(ViewIds.no_item_layout).makeVisible()
                else requireView().findViewById<View>(ViewIds.no_item_layout).makeInvisible()
            }
        })
    }

    /**
     * Reads whatever both spinners currently hold: grade "5" with section "A" gives "5(A)", and
     * with no section selected it gives "5(null)".
     */
    private fun updateGradeLabel(){
        val grade = requireView().findViewById<AppCompatSpinner>(ViewIds.gradeSpinner).selectedItem as GradeModel?
        val section = requireView().findViewById<AppCompatSpinner>(ViewIds.sectionSpinner).selectedItem as SectionModel?
        requireView().findViewById<TextView>(ViewIds.tvGrade).text = String.format("%s(%s)", grade?.name, section?.name)
    }

}
