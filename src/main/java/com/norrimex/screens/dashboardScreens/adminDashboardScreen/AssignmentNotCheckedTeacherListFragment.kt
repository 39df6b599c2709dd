/*
 * Shows an admin which assignments are still unchecked, lets them filter by teacher, and opens the
 * phone dialer when a row is tapped. The MainViewModel comes from the activity in onCreateView and
 * supplies the token and batch that the two lazily built view models need, so it must be set
 * before either of them is touched. onActivityCreated wires the backdrop filter panel and requests
 * staff users to fill a teacher spinner that starts with an "All" entry. It then loads the
 * unchecked assignments for all teachers. The filter button closes the panel and reloads the list
 * for the selected spinner position through filterByTeacher, which re-observes the result LiveData
 * each time.
 */
package com.norrimex.screens.dashboardScreens.adminDashboardScreen

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.AdapterView
import android.widget.ArrayAdapter
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatSpinner
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.FragmentNavigator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.norrimex.northpointschooledu.R.id as ViewIds
import com.norrimex.viewmodel.ViewModelFactory
import com.norrimex.listeners.BackdropToggleListener
import com.norrimex.listeners.ItemClickListener
import com.norrimex.MainViewModel
import com.norrimex.api.responses.AdminResponse
import com.norrimex.helpers.makeInvisible
import com.norrimex.helpers.makeVisible
import com.norrimex.northpointschooledu.R
import com.norrimex.screens.dashboardScreens.adapters.NotCheckedAdapter
import com.norrimex.screens.dashboardScreens.adminDashboardScreen.reports.AdminReportsViewModel as AdminViewModel
import com.norrimex.screens.dashboardScreens.adminDashboardScreen.reports.UserViewModel as MemberViewModel
import com.google.android.material.button.MaterialButton
import java.util.Locale

class AssignmentNotCheckedTeacherListFragment : Fragment(), ItemClickListener {
    private lateinit var viewModel: MainViewModel
    /**
     * Built on first access, which happens in onActivityCreated. By then onCreateView has set
     * viewModel, whose token the factory reads when it creates the instance.
     */
    private val userViewModel: MemberViewModel by lazy {
        ViewModelProvider(this, ViewModelFactory {
            MemberViewModel(viewModel.token)
        })[MemberViewModel::class.java]
    }

    /**
     * Scoped to this fragment, so the factory reads token and batch only when it first creates the
     * view model. Later changes to batch are not picked up by the cached instance.
     */
    private val adminViewModel: AdminViewModel by lazy {
        ViewModelProvider(this, ViewModelFactory {
            AdminViewModel(viewModel.token, viewModel.batch)
        })[AdminViewModel::class.java]
    }

    /**
     * Passes this fragment as the click listener, so taps on a row arrive in onItemClick.
     */
    private val notCheckedAdapter =  NotCheckedAdapter(this)
    /**
     * Filled alongside teacherIds, so the same index refers to the same teacher in both lists.
     */
    private val teacherNames = ArrayList<String>()
    private val teacherIds = ArrayList<String>()
    /**
     * Spinner position of the chosen teacher. It counts the leading "All" entry, so it indexes
     * teacherIdAllArray rather than teacherIds.
     */
    var selectedPosition : Int=0

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Scoped to the activity, so this fragment shares state with other screens. The call
        // throws if the fragment is not attached.
        viewModel = ViewModelProvider(activity ?: throw Exception("Invalid Activity"))[MainViewModel::class.java]
        return inflater.inflate(R.layout.fragment_assignment_not_checked_teacher_list, container, false)
    }

    override fun onItemClick(position: Int, model: Any, extras: FragmentNavigator.Extras?) {
        // The adapter is expected to pass an AdminResponse.NotChecked; any other model type throws
        // ClassCastException here.
        val notCheckedDetail = model as AdminResponse.NotChecked
        // ACTION_DIAL only fills the number into the dialer, so the user still has to press call.
        val dialIntent = Intent(Intent.ACTION_DIAL)
        dialIntent.data = Uri.parse("tel:" + notCheckedDetail.primary_mobile)
        startActivityForResult(dialIntent, 101)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        (activity as AppCompatActivity).setSupportActionBar(requireView().findViewById(ViewIds.toolbar))
        (activity as AppCompatActivity).supportActionBar?.setDisplayHomeAsUpEnabled(true)
        (activity as AppCompatActivity).supportActionBar?.title = "Assignment Not Checked"



        // The same button slides the backdrop open and shut and swaps its icon between the filter
        // and close drawables.
        val buttonToggleFilter = requireView().findViewById<AppCompatImageButton>(ViewIds.buttonToggleFilter)
        buttonToggleFilter.setOnClickListener(
            BackdropToggleListener(
                activity!!,
                requireView().findViewById(ViewIds.nestedScrollView),
                requireView().findViewById(ViewIds.backdrop),
                AccelerateDecelerateInterpolator(),
                ContextCompat.getDrawable(
                    context!!,
                    R.drawable.ic_filter
                ),
                ContextCompat.getDrawable(
                    context!!,
                    R.drawable.ic_close
                ),
                requireView().findViewById(ViewIds.backdropContent)
            )
        )

        // Starts the staff request; the observer below rebuilds the spinner whenever a response
        // arrives.
        userViewModel.fetchUsers("staff")
        userViewModel.users.observe(viewLifecycleOwner, { response ->
            teacherNames.clear()
            teacherIds.clear()

            response.data?.let { data ->
                for (i in 0 until data.size) {
                    for (j in 0 until data[i].roles.size) {
                        val role = data[i].roles[j].slug
                        // Only users who hold a role slug of "teacher" are added to the spinner.
                        if(role == "teacher"){
                            // Skips a full_name that is already in the list, which covers users
                            // with several teacher roles. A second teacher who shares that name is
                            // dropped together with their id, so the names and ids stay in step.
                            if(!teacherNames.contains(data[i].full_name)){
                                teacherNames.add(data[i].full_name)
                                teacherIds.add(data[i].id.toString())
                            }
                        }
                    }
                }
            }
            // Runs even when data is null, leaving a spinner that holds only "All".
            populateTeacherSpinner(teacherNames, teacherIds)
        })

        val teacherSpinner = requireView().findViewById<AppCompatSpinner>(ViewIds.teacherSpinner)
        teacherSpinner.onItemSelectedListener = object: AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>?) {
                TODO("not implemented")
            }

            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                // The spinner only records the choice here; nothing reloads until the filter
                // button is pressed.
                selectedPosition=position
                requireView().findViewById<AppCompatSpinner>(ViewIds.teacherSpinner).setSelection(selectedPosition)
            }
        }

        val buttonFilter = requireView().findViewById<MaterialButton>(ViewIds.buttonFilter)
        buttonFilter.setOnClickListener {
            val buttonToggleFilter = requireView().findViewById<AppCompatImageButton>(ViewIds.buttonToggleFilter)
            // Simulates a click on the toggle, so the backdrop closes before the list reloads.
            buttonToggleFilter.performClick()

            // Position 0 is the "All" entry, so ids sit one slot after their index in teacherIds.
            // For example, teacherIds ["12", "7"] becomes ["All", "12", "7"], and position 2 sends
            // "7". Until the staff list has arrived teacherIdAllArray is unset, so "All" is sent.
            val teacherId = if (this::teacherIdAllArray.isInitialized) teacherIdAllArray[selectedPosition].toString() else "All"
            filterByTeacher(teacherId)
        }

        // Loads every teacher's unchecked assignments as soon as the screen opens.
        filterByTeacher("All")
    }

    private fun filterByTeacher(teacherId : String){
        requireView().findViewById<View>(ViewIds.loading_screen).makeVisible()
        // Only "All" changes here: it is sent as "all", while numeric ids such as "7" pass through
        // unchanged.
        adminViewModel.loadNotCheckedAssignments(teacherId.lowercase(Locale.getDefault()))
        observeNotCheckedAssignments()
    }

    private fun observeNotCheckedAssignments(){
        // Without this, each filter press would add one more observer, and the list would be
        // refilled once per observer on every emission.
        adminViewModel.notCheckedAssignments.removeObservers(viewLifecycleOwner)
        adminViewModel.notCheckedAssignments.observe(viewLifecycleOwner, { assignmentNotChecked ->
            requireView().findViewById<View>(ViewIds.loading_screen).makeInvisible()
            assignmentNotChecked.data?.let {
                // On an empty result the placeholder is shown and the adapter is emptied. The
                // RecyclerView is wired only in the non-empty branch.
                if(it.isEmpty()) {
                    requireView().findViewById<View>(ViewIds.no_item_layout).makeVisible()
                    notCheckedAdapter.setItems(it)
                }
                else{
                    requireView().findViewById<View>(ViewIds.no_item_layout).makeInvisible()
                    notCheckedAdapter.setItems(it)

                    // This setup repeats on every non-empty result, replacing the layout manager
                    // with a new one each time.
                    requireView().findViewById<RecyclerView>(ViewIds.rvAssignmentNotCheckedTeacher).setHasFixedSize(true)
                    requireView().findViewById<RecyclerView>(ViewIds.rvAssignmentNotCheckedTeacher).layoutManager =
                        LinearLayoutManager(context!!)
                    requireView().findViewById<RecyclerView>(ViewIds.rvAssignmentNotCheckedTeacher).adapter = notCheckedAdapter
                }
            }
        })
    }

    lateinit var teacherAdapter: ArrayAdapter<String>
    lateinit var teacherAllArray: List<String>
    lateinit var teacherIdAllArray: List<String>

    private fun populateTeacherSpinner(
        teacherNames: ArrayList<String>,
        teacherIds: ArrayList<String>
    ) {
        // "All" comes first so that position 0 shows every teacher
        teacherAllArray = listOf("All")+teacherNames
        // Keeps ids at the same positions as the names shown in teacherAllArray.
        teacherIdAllArray = listOf("All")+ teacherIds

        // spinner_custom_dropdown styles the closed spinner, while the line below sets the style
        // of the open dropdown rows.
        teacherAdapter = ArrayAdapter(context!!, R.layout.spinner_custom_dropdown, teacherAllArray)

        teacherAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        requireView().findViewById<AppCompatSpinner>(ViewIds.teacherSpinner).adapter = teacherAdapter
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
