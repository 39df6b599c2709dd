/*
 * Shows a filterable list of students for one grade and section. When the activity is created it
 * sets up the toolbar, a backdrop filter toggle, the grade and section spinners and a
 * RecyclerView, then starts a grade fetch. When grades arrive the spinners are filled, and if the
 * first grade has sections, students are loaded at once. Later loads run only when the filter
 * button is pressed: loadStudents reads both spinner selections and passes their ids to the
 * student view model, whose LiveData fills the adapter. The activity-scoped MainViewModel must be
 * assigned in onCreateView before either lazy view model is first read.
 */
package com.norrimex.screens.academicScreens

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.AdapterView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatSpinner
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.TransitionInflater
import com.norrimex.MainViewModel
import com.norrimex.api.models.GradeModel
import com.norrimex.api.models.SectionModel
import com.norrimex.viewmodel.ViewModelFactory
import com.norrimex.listeners.BackdropToggleListener
import com.norrimex.helpers.FixedGridLayoutManager
import com.norrimex.helpers.makeInvisible
import com.norrimex.helpers.makeVisible
import com.norrimex.northpointschooledu.R
import com.norrimex.screens.academicScreens.adapters.GradeSpinnerAdapter
import com.norrimex.screens.academicScreens.adapters.SectionSpinnerAdapter
import com.norrimex.screens.academicScreens.adapters.StudentAdapter
import com.norrimex.screens.dashboardScreens.viewmodels.StudentViewModel
import com.google.android.material.button.MaterialButton

class StudentFragment : Fragment() {
    /**
     * Assigned in onCreateView from the host activity, so the fragment shares it with that
     * activity; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var viewModel: MainViewModel
    /**
     * Built on first access and scoped to this fragment; the factory lambda runs only when the
     * fragment's store has no GradeViewModel yet. At that point it copies token, batch and role
     * from the shared view model, and a null batch throws NullPointerException.
     */
    private val gradeViewModel: GradeViewModel by lazy {
        ViewModelProvider(this, ViewModelFactory {
            GradeViewModel(
                viewModel.token,
                viewModel.batch!!,
                viewModel.role,
            )
        }).get(GradeViewModel::class.java)
    }
    /**
     * Same fragment-scoped lazy pattern, needing only the token.
     */
    private val studentViewModel: StudentViewModel by lazy {
        ViewModelProvider(this, ViewModelFactory {
            StudentViewModel(
                viewModel.token,
            )
        }).get(StudentViewModel::class.java)
    }

    /**
     * Latest grade list from the server; spinner positions index into it, so it is replaced before
     * the grade spinner gets the same list as its adapter.
     */
    private var grades: ArrayList<GradeModel> = ArrayList()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // With no host activity there is no shared view model to read, so the method throws
        // instead of inflating.
        activity?.let {
            viewModel = ViewModelProvider(it).get(MainViewModel::class.java)

            return inflater.inflate(R.layout.fragment_student, container, false)
        }
        throw Exception("Invalid Activity")
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The move transition animates shared elements into this screen.
        sharedElementEnterTransition =
            TransitionInflater.from(context).inflateTransition(android.R.transition.move)

        val activity = activity as AppCompatActivity
        // Initiate the toolbar
        val toolbar: Toolbar = requireView().findViewById(R.id.toolbar)
        activity.apply {
            setSupportActionBar(toolbar)
            supportActionBar?.apply {
                setDisplayHomeAsUpEnabled(true)
            }
            supportActionBar?.apply {
                title = "Students"
            }
        }

        val buttonFilter: AppCompatImageButton =
            requireView().findViewById(R.id.buttonToggleFilter)
        // The listener receives the scroll sheet, the backdrop, its content and the filter and
        // close icons.
        buttonFilter.setOnClickListener(
            BackdropToggleListener(
                context = requireActivity(),
                sheet = requireView().findViewById<NestedScrollView>(R.id.nestedScrollView),
                backdrop = requireView().findViewById<LinearLayout>(R.id.backdrop),
                interpolator = AccelerateDecelerateInterpolator(),
                openIcon = ContextCompat.getDrawable(
                    requireContext(),
                    R.drawable.ic_filter
                ),
                closeIcon = ContextCompat.getDrawable(
                    requireContext(),
                    R.drawable.ic_close
                ),
                backdropContent = requireView().findViewById<ConstraintLayout>(R.id.backdropContent),
            )
        )

        val buttonFilterData: MaterialButton = requireView().findViewById(R.id.buttonFilter)
        // The filter button is the only trigger for a reload after the first one; picking a new
        // grade or section alone fetches nothing.
        buttonFilterData.setOnClickListener { loadStudents() }

        val gradeSpinner: AppCompatSpinner = requireView().findViewById(R.id.gradeSpinner)

        // Picking a grade gives the section spinner that grade's sections. If the list is empty,
        // the spinner gets an empty adapter and the section label is shown; if it is non-empty,
        // the label is hidden. Null sections leave both untouched.
        gradeSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, v: View?, pos: Int, id: Long) {
                // pos is valid here because the grade spinner's adapter and grades hold the same
                // list.
                grades[pos].sections?.let { sectionsList ->
                    if (sectionsList.size > 0) {
                        view?.findViewById<AppCompatSpinner>(R.id.sectionSpinner)?.apply {
                            adapter = SectionSpinnerAdapter(sectionsList)
                        }

                        val sectionLabel = requireView().findViewById<TextView>(
                            R.id.labelSection
                        )
                        sectionLabel.makeInvisible()
                    } else {
                        view?.findViewById<AppCompatSpinner>(R.id.sectionSpinner)?.apply {
                            adapter = SectionSpinnerAdapter(sectionsList)
                        }
                        val sectionLabel = requireView().findViewById<TextView>(
                            R.id.labelSection
                        )
                        sectionLabel.makeVisible()
                    }
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }

        FixedGridLayoutManager()
            .setup()

        val studentList: RecyclerView = requireView().findViewById(R.id.studentList)
        studentList.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        // Row changes never resize the RecyclerView itself, so it can skip re-measuring.
        studentList.setHasFixedSize(true)

        val studentAdapter = StudentAdapter()
        studentList.adapter = studentAdapter

        // Observing with viewLifecycleOwner stops updates once the view is destroyed.
        gradeViewModel.grades.observe(viewLifecycleOwner, { gradeResponse ->
            val gradesList = gradeResponse?.data
            if (gradesList != null) {
                grades = gradesList

                // An empty grade list leaves the spinners as they were and loads no students.
                if (gradesList.size > 0) {
                    view?.findViewById<AppCompatSpinner>(R.id.gradeSpinner)
                        ?.apply {
                            adapter = GradeSpinnerAdapter(
                                gradesList
                            )
                        }
                    val gradeLabel = view?.findViewById<TextView>(R.id.labelGrade)
                    gradeLabel?.makeInvisible()

                    // Grade 0 is taken as the spinner's initial selection, so its sections fill
                    // the section spinner before any user choice. Example: if the first grade has
                    // two sections, the first section is selected and loadStudents runs with both
                    // ids.
                    val sectionsList: ArrayList<SectionModel>? = gradesList[0]?.sections
                    if (sectionsList != null && sectionsList.size > 0) {
                        view?.findViewById<AppCompatSpinner>(R.id.sectionSpinner)?.apply {
                            adapter = SectionSpinnerAdapter(
                                sectionsList
                            )
                        }
                        view?.findViewById<TextView>(R.id.labelSection)?.makeInvisible()

                        // Initial Fetch for First Value
                        loadStudents()
                    }
                }
            } else {
                Toast.makeText(
                    context,
                    gradeResponse.message,
                    Toast.LENGTH_LONG,
                ).show()
            }
        })

        // Every response hides the loading screen. A non-null list replaces the adapter's data,
        // and the empty-state view shows only when that list has no entries, for example zero
        // students. A null list shows the empty-state view and the response message instead.
        studentViewModel.students.observe(viewLifecycleOwner, { studentResponse ->
            val studentsList = studentResponse?.data
            if (studentsList != null) {
                requireView().findViewById<View>(R.id.loading_screen).makeInvisible()

                if (studentsList.size > 0) {
                    requireView().findViewById<View>(R.id.no_item_layout).makeInvisible()
                } else {
                    requireView().findViewById<View>(R.id.no_item_layout).makeVisible()
                }

                studentAdapter.students = studentsList
                // The whole list is rebound because the adapter's data is swapped wholesale.
                studentAdapter.notifyDataSetChanged()
            } else {
                requireView().findViewById<View>(R.id.loading_screen).makeInvisible()

                requireView().findViewById<View>(R.id.no_item_layout).makeVisible()
                Toast.makeText(
                    context,
                    studentResponse.message,
                    Toast.LENGTH_LONG,
                ).show()
            }
        })

        // Throws if the activity-scoped view model has no batch. The flag false is passed as it
        // stands.
        gradeViewModel.fetchGrades(
            viewModel.role?.slug,
            viewModel.batch?.id!!,
            false,
        )
    }

    private fun loadStudents() {
        // selectedItem is null when a spinner has no items, and the nullable casts keep that null
        // instead of throwing.
        val grade = requireView().findViewById<AppCompatSpinner>(R.id.gradeSpinner)
            .selectedItem as GradeModel?
        val section = requireView().findViewById<AppCompatSpinner>(R.id.sectionSpinner)
            .selectedItem as SectionModel?

        if (grade != null && section != null) {
            // The loading screen stays up until the students observer receives a response.
            requireView().findViewById<View>(R.id.loading_screen).makeVisible()

            // Both ids are assigned before fetchStudents is called.
            studentViewModel.classId = grade.id
            studentViewModel.sectionId = section.id

            studentViewModel.fetchStudents()
        } else {
            // Without both selections no request is made; only the empty-state view is shown.
            requireView().findViewById<View>(R.id.no_item_layout).makeVisible()
        }
    }
}
