/*
 * Drives four exam screens of the teacher dashboard, chosen by the "name" argument: PA entry, mark
 * sheet, exam routine and marks entry. onActivityCreated attaches the observer for the chosen
 * screen, wires the exam, grade and section spinners and asks examViewModel for exams. Picking an
 * exam requests its grades, and the grade response fills the grade, section and subject spinners
 * from their first entries. fetchData then sends the request that fits screenType, and its
 * callback hands the result to examViewModel, whose LiveData the fragment observes. The list and
 * index fields mirror the spinners, and most request builders read both.
 */
package com.norrimex.screens.dashboardScreens.teacherDashboardScreen

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.AdapterView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.FragmentNavigator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.transition.TransitionInflater
import com.norrimex.MainViewModel
import com.norrimex.northpointschooledu.R
import com.norrimex.api.models.ExamModel
import com.norrimex.api.models.GradeModel
import com.norrimex.api.models.SectionModel
import com.norrimex.api.models.SubjectModel
import com.norrimex.api.responses.Exam
import com.norrimex.api.responses.GradeResponse
import com.norrimex.helpers.SoftKeyboardPadder
import com.norrimex.helpers.makeGone
import com.norrimex.helpers.makeInvisible
import com.norrimex.helpers.makeVisible
import com.norrimex.listeners.BackdropToggleListener
import com.norrimex.nepalidatepicker.NepaliDate
import com.norrimex.nepalidatepicker.NepaliDateConverter
import com.norrimex.screens.academicScreens.adapters.ExamSpinnerAdapter
import com.norrimex.screens.academicScreens.adapters.GradeSpinnerAdapter
import com.norrimex.screens.academicScreens.adapters.SectionSpinnerAdapter
import com.norrimex.screens.dashboardScreens.adminDashboardScree.ResultFragment
import com.norrimex.screens.dashboardScreens.teacherDashboardScreen.adapter.ExamRoutineAdapter
import com.norrimex.screens.dashboardScreens.teacherDashboardScreen.adapter.MarksAdapter
import com.norrimex.screens.dashboardScreens.teacherDashboardScreen.adapter.PaEntryAdapter
import com.norrimex.screens.dashboardScreens.teacherDashboardScreen.adapter.RemarksAdapter
import com.norrimex.screens.dashboardScreens.teacherDashboardScreen.adapter.SubjectSpinnerAdapter
import com.norrimex.screens.dashboardScreens.teacherDashboardScreen.exam.ExamViewModel
import com.norrimex.screens.dashboardScreens.teacherDashboardScreen.exam.GpaCallback
import com.norrimex.screens.dashboardScreens.teacherDashboardScreen.exam.MarksheetCallback
import com.norrimex.screens.dashboardScreens.teacherDashboardScreen.exam.MarksheetListCallback
import com.norrimex.screens.dashboardScreens.teacherDashboardScreen.exam.PaCallback
import com.norrimex.screens.dashboardScreens.teacherDashboardScreen.exam.PaSaveCallback
import com.norrimex.utils.NetworkUtils
import com.norrimex.viewmodel.ViewModelFactory
import com.google.gson.Gson
import kotlinx.android.synthetic.main.fragment_subject_exam.*

class ExamFragment : Fragment(),
    PaEntryAdapter.StudentSaveListener,
    RemarksAdapter.OnRemarksSaveListener,
    RemarksAdapter.OnStudentClickListener {

    // Chosen from screenType in onActivityCreated and shown as the action bar title.
    private var title = ""
    // Comes from the "name" argument, defaulting to "Exam" when that key is absent. It stays ""
    // when the fragment has no arguments at all, so no branch in fetchData or updateDetails
    // matches.
    private var screenType = ""
    // Read from the activity-scoped MainViewModel's role and passed as the role to loadGrade and
    // marksheetList.
    private var roleName: String? = ""

    // Rebuilt on each student click and handed to the ResultFragment dialog.
    lateinit var args: Bundle
    // Must be assigned before examViewModel is first read, because the lazy factory reads role,
    // token and batch from it.
    private lateinit var viewModel: MainViewModel

    val examViewModel by lazy {
        ViewModelProvider(
            this,
            ViewModelFactory {
                // The factory lambda runs only when no ExamViewModel is stored for this fragment
                // yet, so the ExamViewModel takes the role, token and batch viewModel holds then.
                ExamViewModel(viewModel.role, viewModel.token, viewModel.batch)
            }
        ).get(ExamViewModel::class.java)
    }

    // Assigned only by PaResponseObserver, which replaces it on every PA response.
    private lateinit var paAdapter: PaEntryAdapter

    // This holds the selected grade's is_publish flag. PUBLISHED marks a published exam with
    // PA entry disabled.
    private var publishState = 0
    // Positions of the current exam, grade, section and subject selections, read by updateHeader
    // and the request builders. subjectIndex changes only in AutoSelectSubject, which sets it to
    // 1.
    private var examIndex = 0
    private var gradeIndex = 0
    private var sectionIndex = 0
    private var subjectIndex = 0

    // examList and gradeList are replaced by server responses. sectionList and subjectList are
    // replaced whenever a grade or section is picked.
    private var examList = ArrayList<ExamModel.Exam>()
    private var studentList = ArrayList<ExamModel.Gpa>()
    private var gradeList = ArrayList<GradeModel>()
    private var sectionList = ArrayList<SectionModel>()
    private var subjectList = ArrayList<SubjectModel>()

    // fetchData empties this adapter's list when any of the four filters is missing.
    var examMarksEntryAdapter = MarksAdapter()
    var remarkAdapter = RemarksAdapter()
    private var gpaList = ArrayList<ExamModel.Gpa>()

    val dateConverter: NepaliDateConverter = NepaliDateConverter()

    private var pendingArgs: Bundle = Bundle()

    // The synthetic view properties used below resolve against the view inflated here, so they can
    // only be touched after this returns.
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_subject_exam, container, false)

    // Only the construction happens here; no reference to the padder is kept.
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity?.let {
            SoftKeyboardPadder(it, view)
        }
    }

    // Order matters here: viewModel is assigned before anything reads examViewModel, and the
    // screen-specific observers are attached before exams are requested.
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        sharedElementEnterTransition = TransitionInflater.from(requireContext()).inflateTransition(android.R.transition.move)
        // A fragment that is not attached to an activity cannot reach the shared MainViewModel, so
        // setup stops with an exception.
        viewModel = activity?.run {
            ViewModelProvider(this).get(MainViewModel::class.java)
        } ?: throw Exception("Invalid Activity")

        roleName = viewModel.role?.name

        this.arguments?.let { arguments ->
            screenType = arguments.getString("name", "Exam")
            // Each branch hides the filters its request does not use. PA entry and the mark sheet
            // send exam, section and grade; the routine sends only grade and exam; marks entry
            // needs all four.
            title = when (screenType) {
                "pa-entry" -> {
                    labelSubject.makeInvisible()
                    subjectSpinner.makeInvisible()
                    examViewModel.paResult.observe(viewLifecycleOwner, PaResponseObserver())

                    "Performance Analysis Entry"
                }
                "mark-sheet" -> {
                    examViewModel.marksheetList.observe(viewLifecycleOwner, MarksheetListObserver(this@ExamFragment))

                    "Mark Sheet"
                }
                "exam-routine" -> {
                    labelSection.makeInvisible()
                    labelSubject.makeInvisible()
                    subjectSpinner.makeInvisible()
                    sectionSpinner.makeInvisible()
                    // A single routine adapter is set on contentList and passed to the routine
                    // observer.
                    val routineAdapter = ExamRoutineAdapter()
                    contentList.adapter = routineAdapter
                    examViewModel.routines.observe(viewLifecycleOwner, ExamRoutineObserver(this@ExamFragment, routineAdapter))

                    "Routine"
                }
                "marks-entry" -> {
                    // MarksheetObserver replaces examMarksEntryAdapter on each emission. The submit
                    // button reads from whichever adapter is current at the time of the click.
                    examViewModel.marksheet.observe(viewLifecycleOwner, MarksheetObserver(this@ExamFragment))
                    buttonSubmitMarks.setOnClickListener(SubmitMarksClickListener(this@ExamFragment))

                    "Marks Entry"
                }
                else -> "Exam"
            }
        }

        // The host activity must be an AppCompatActivity, or this cast throws. The screen's
        // toolbar becomes its action bar.
        val appCompatActivity = activity as AppCompatActivity
        appCompatActivity.setSupportActionBar(toolbar)
        appCompatActivity.supportActionBar?.setDisplayHomeAsUpEnabled(true)
        appCompatActivity.supportActionBar?.title = title

        //Setup the filters
        buttonToggleFilter.setOnClickListener(
            BackdropToggleListener(
                activity!!,
                nestedScrollView,
                backdrop,
                AccelerateDecelerateInterpolator(),
                ContextCompat.getDrawable(context!!, R.drawable.ic_filter),
                ContextCompat.getDrawable(context!!, R.drawable.ic_close),
                backdropContent
            )
        )

        // Reruns the screen's request with whatever the spinners hold now, then refreshes the
        // details card.
        buttonFilter.setOnClickListener {
            fetchData()
            updateDetails()
        }

        // A Spinner usually reports position 0 through onItemSelected once an adapter is set. So
        // filling the exam spinner later leads to loadGrade for the first exam.
        try {
            roleName = viewModel.role?.name
            monthSpinner.onItemSelectedListener = ExamSelectionListener()
            gradeSpinner.onItemSelectedListener = GradeSelectionListener()
            sectionSpinner.onItemSelectedListener = SectionSelectionListener()
        } catch (e: IndexOutOfBoundsException) {
            println("There is an exception " + e.localizedMessage)
        }

        //Fetch exams
        if (NetworkUtils.isNetworkAvailable(context))
            examViewModel.loadExams()

        // LiveData hands these observers its latest value once the view lifecycle is active, even
        // though loadExams was called first.
        examViewModel.examList.observe(viewLifecycleOwner, ExamResponseObserver())
        examViewModel.grades.observe(viewLifecycleOwner, GradeResponseObserver())

        contentList.layoutManager = LinearLayoutManager(context)

        contentList.setHasFixedSize(true)
    }

    // The value is cast to Exam.ExamResponse, so any other type throws ClassCastException. A null
    // data list shows the server message instead.
    private inner class ExamResponseObserver<T> : Observer<T> {
        override fun onChanged(o: T) {
            val response = o as Exam.ExamResponse
            val data = response.data
            if (data != null) {
                examList = data
                monthSpinner.adapter = ExamSpinnerAdapter(data)
                labelExam.makeInvisible()

                // fetchData does nothing until grades have also arrived. updateHeader returns
                // early until all four lists have an entry at their current index.
                fetchData()
                updateHeader()
                return
            }
            Toast.makeText(context, response.message, Toast.LENGTH_LONG).show()
        }
    }

    // The response's data feeds the student rows, and pa holds the PA definitions.
    private inner class PaResponseObserver<T> : Observer<T> {
        override fun onChanged(o: T) {
            val response = o as Exam.PAResponse
            loading_screen.makeInvisible()

            // Each PA response gets a new adapter, so the save listener and edit state must be set
            // again every time.
            val paEntryAdapter = PaEntryAdapter()
            contentList.adapter = paEntryAdapter
            paEntryAdapter.studentSaveListener = this@ExamFragment

            paAdapter = paEntryAdapter
            // The adapter takes the grade's is_publish value; PUBLISHED (1) also triggers the
            // toast below.
            paAdapter.editState = publishState

            if (publishState == PUBLISHED) {
                Toast.makeText(context, "Exam has been published. PA entry disabled", Toast.LENGTH_SHORT).show()
            }

            response.data?.let {
                paAdapter.paList = it
            }

            // An empty pa list shows paAlert and leaves the new adapter without any paDataList. A
            // null pa leaves paAlert as it was.
            response.pa?.let { paList ->
                if (paList.size == 0) {
                    paAlert.makeVisible()
                    loading_screen.makeInvisible()
                    Toast.makeText(context, "No PA has been defined. Please contact your admin.", Toast.LENGTH_LONG).show()
                } else {
                    paAlert.makeGone()
                    paAdapter.paDataList = paList
                }
            }
        }
    }

    // The first grade must carry a non-null sections list and the first section a non-null
    // subjects list, since both are read with !!. The request goes out only when the first section
    // has at least one subject.
    private inner class GradeResponseObserver<T> : Observer<T> {
        override fun onChanged(o: T) {
            val response = o as GradeResponse
            val data = response.data
            if (data != null) {
                gradeList = data
                // An empty grade list hides all three spinners and stops there, so fetchData is
                // not called.
                if (data.size > 0) {
                    gradeSpinner.adapter = GradeSpinnerAdapter(data)
                    labelGrade.makeInvisible()
                    // The first two updateHeader calls return early on a fresh load, because
                    // subjectList is still empty. Only the call after subjectList is filled can
                    // write the header.
                    updateHeader()

                    sectionList = data[0].sections!!
                    if (sectionList.size > 0) {
                        sectionSpinner.adapter = SectionSpinnerAdapter(sectionList)
                        labelSection.makeInvisible()
                        updateHeader()

                        subjectList = sectionList[0].subjects!!
                        if (subjectList.size > 0) {
                            subjectSpinner.adapter = SubjectSpinnerAdapter(subjectList)

                            updateHeader()

                            fetchData()
                            return
                        }
                    }
                } else {
                    gradeSpinner.makeInvisible()
                    sectionSpinner.makeInvisible()
                    subjectSpinner.makeInvisible()

                    Toast.makeText(context, "This examination not taken in any grades.", Toast.LENGTH_SHORT).show()
                }
                return
            }
            Toast.makeText(context, response.message, Toast.LENGTH_LONG).show()
        }
    }

    // For each grade in the response that matches gradeInstance and has is_publish 0, shows the
    // warning. The message names the exam and grade at the current indices. It then drops all
    // grade observers, so after one emission GradeResponseObserver stops receiving updates too.
    private inner class ExamGradeObserver<T>(private val gradeInstance: GradeModel?) : Observer<T> {
        override fun onChanged(o: T) {
            val data = (o as GradeResponse).data ?: return
            for (i in 0 until data.size) {
                val grade = gradeInstance
                if (grade != null && grade.grade_id == data[i].grade_id && data[i].is_publish == 0) {
                    warningHolder.makeVisible()
                    pendingExam.text = String.format(
                        "Looks like '%s > Grade %s' is still on process. Please publish the exam before you continue.",
                        examList[examIndex].name,
                        gradeList[gradeIndex].name
                    )
                }
            }
            // This removes every observer of examViewModel.grades for this view lifecycle, not
            // just this one.
            examViewModel.grades.removeObservers(viewLifecycleOwner)
        }
    }

    // Stores the position, shows the grade, section and subject spinners again, including those
    // hidden for the routine screen, and requests the chosen exam's grades. The answer reaches
    // GradeResponseObserver, which resets the lower spinners to their first entries.
    inner class ExamSelectionListener : AdapterView.OnItemSelectedListener {
        override fun onItemSelected(adapterView: AdapterView<*>?, view: View?, position: Int, id: Long) {
            examIndex = position

            gradeSpinner.makeVisible()
            sectionSpinner.makeVisible()
            subjectSpinner.makeVisible()

            examViewModel.loadGrade(examList[position].id, roleName)
        }

        override fun onNothingSelected(adapterView: AdapterView<*>?) = Unit
    }

    // Stores the position and publish flag, then rebuilds the section and subject spinners for the
    // chosen grade. If the first section has no subjects and the second has some, it moves to the
    // second section. For example, sections [A with 0 subjects, B with 3] select section 1, fill
    // the subject spinner with B's 3 subjects, and after 300 ms pick subject 1.
    inner class GradeSelectionListener : AdapterView.OnItemSelectedListener {
        override fun onItemSelected(adapterView: AdapterView<*>?, view: View?, position: Int, id: Long) {
            gradeIndex = position

            // The chosen grade's is_publish value is applied to the adapter only when the next PA or
            // mark sheet response arrives, not when the selection changes.
            publishState = gradeList[position].is_publish

            // A grade whose sections is null keeps the previous section and subject spinners
            // unchanged.
            val sections = gradeList[position].sections ?: return
            sectionList = sections
            sectionSpinner?.adapter = SectionSpinnerAdapter(sections)

            if (sections.size > 0) {
                // The first section's subjects must not be null.
                subjectList = sections[0].subjects!!

                if (subjectList.size == 0 && sections.size > 1) {
                    if ((sections[1].subjects?.size ?: 0) > 0) {
                        sectionSpinner.setSelection(1)

                        subjectList = sections[1].subjects!!

                        Handler().postDelayed(AutoSelectSubject(), 300L)
                    }
                }

                subjectSpinner?.adapter = SubjectSpinnerAdapter(subjectList)

                if (subjectList.size > 0) labelSubject.makeInvisible()

                labelSection.makeInvisible()
            } else {
                // With no sections, the subject spinner is emptied, and sectionList holds the
                // empty list assigned above.
                subjectSpinner.adapter = SubjectSpinnerAdapter(ArrayList())
                labelSection.text = String.format("%s", "Sections not available.")
                labelSection.makeVisible()
            }
        }

        override fun onNothingSelected(adapterView: AdapterView<*>?) = Unit
    }

    // Indexes into the sectionList the grade listener last stored, and rebuilds the subject
    // spinner from that section's subjects.
    inner class SectionSelectionListener : AdapterView.OnItemSelectedListener {
        override fun onItemSelected(adapterView: AdapterView<*>?, view: View?, position: Int, id: Long) {
            sectionIndex = position

            subjectList = sectionList[position].subjects!!

            subjectSpinner?.adapter = SubjectSpinnerAdapter(subjectList)

            if (subjectList.size > 0) labelSubject.makeInvisible()
            else {
                labelSubject.text = String.format("%s", "Subjects not available.")
                labelSubject.makeVisible()
            }
        }

        override fun onNothingSelected(adapterView: AdapterView<*>?) {}
    }

    // Holds 0 until a grade is picked, then that grade's is_publish value.
    fun getPublishState() = publishState

    // onRemarksSave reads studentList[position], so this list must be in the same order as the
    // rows whose positions are reported.
    fun setStudentList(list: ArrayList<ExamModel.Gpa>) {
        studentList = list
    }

    // A Teacher sends the class-teacher grade and section, while other roles send the spinner
    // selections. Any exception in that lookup is only printed, leaving the ids at 0. For example,
    // a Teacher with no class-teacher grade_id hits the !! and sends grade 0 and section 0. The
    // role sent is the literal "teacher", and nothing is sent when no exam is selected.
    override fun onRemarksSave(position: Int, holder: RemarksAdapter.RemarksViewHolder?, remark: String) {
        var sectionId: Long? = 0L
        var gradeId: Long? = 0L
        try {
            if (viewModel.role?.name == "Teacher") {
                gradeId = viewModel.user?.class_teacher?.grade_id!!
                sectionId = viewModel.user?.class_teacher?.section_id
            } else {
                val grade = gradeSpinner.selectedItem as GradeModel?
                val section = sectionSpinner.selectedItem as SectionModel?
                gradeId = grade?.grade_id
                sectionId = section?.id
            }
        } catch (e: Exception) {
            println("Exception " + e.message)
        }

        val exam = monthSpinner.selectedItem as ExamModel.Exam?
        if (exam != null) {
            // A new LiveData per save means this observer sees only this save's result. After the
            // toast it reloads the mark sheet list.
            val result = MutableLiveData<ExamModel.Gpa>()
            examViewModel.api.updateRemark(
                "teacher",
                exam.id,
                studentList[position].enroll_id,
                sectionId,
                gradeId,
                remark
            ).enqueue(GpaCallback(result))
            result.observe(viewLifecycleOwner, Observer {
                (if (it?.code == 200) Toast.makeText(context, "Remarks added", Toast.LENGTH_SHORT)
                else Toast.makeText(context, it?.message ?: "Server Error", Toast.LENGTH_SHORT)).show()
                loadMarksheetList()
            })
        }
    }

    // A Teacher's grade comes from the class teacher, and other roles need a selected grade, since
    // both paths use !!. The exam, student and name are passed to a ResultFragment shown as a
    // dialog.
    override fun onStudentClicked(enrollId: Long, name: String, extras: FragmentNavigator.Extras) {
        val exam = monthSpinner.selectedItem as ExamModel.Exam?
        val gradeId: Long = if (viewModel.role?.name == "Teacher") {
            viewModel.user?.class_teacher?.grade_id!!
        } else {
            val grade = gradeSpinner.selectedItem as GradeModel?
            grade!!.grade_id
        }

        val transaction = fragmentManager?.beginTransaction()
        val fragment = ResultFragment()
        fragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.DialogFragmentTheme)
        args = bundleOf(
            "gradeId" to gradeId,
            "examId" to exam?.id,
            "enrollId" to enrollId,
            "name" to name
        )
        fragment.arguments = args
        fragment.show(transaction!!, "dialog")
    }

    // Sends the edited rows as one JSON string built by Gson. A non-Teacher sends a null grade id
    // when gradeIndex is out of range. Afterwards it reloads the PA data, which builds a fresh
    // adapter in PaResponseObserver.
    override fun onStudentsSaved(students: ArrayList<ExamModel.Students>, holder: PaEntryAdapter.PaViewHolder) {
        val exam = monthSpinner.selectedItem as ExamModel.Exam?
        val gradeId = if (viewModel.role?.name == "Teacher") viewModel.user?.class_teacher?.grade_id
            else gradeList.getOrNull(gradeIndex)?.grade_id
        if (exam != null) {
            val role = viewModel.role?.name
            val result = MutableLiveData<Exam.PASaveResponse>()
            examViewModel.api.updatePa(role, exam.id, gradeId, Gson().toJson(students))
                .enqueue(PaSaveCallback(result))
            result.observe(viewLifecycleOwner, Observer {
                Toast.makeText(context, it?.message ?: "Server Error", Toast.LENGTH_SHORT).show()
                loadPerformanceAnalysis()
            })
        }
    }

    // Year Y, month 0 and day 5 give "Y-01-05".
    private fun formatDate(date: NepaliDate): String {
        // Months are zero based
        return String.format("%d-%02d-%02d", date.year, date.month + 1, date.day)
    }

    // Nothing happens until both exams and grades are loaded. The routine request reads grade and
    // exam ids with !!, so both spinners need a selection. Marks entry clears its list and hides
    // the submit button when any of the four filters is missing.
    private fun fetchData() {
        if (examList.size > 0 && gradeList.size > 0) {
            if (screenType == "exam-routine") {
                val exam = monthSpinner.selectedItem as ExamModel.Exam?
                val grade = gradeSpinner.selectedItem as GradeModel?

                loading_screen.makeVisible()
                examViewModel.loadRoutines(grade?.grade_id!!, exam?.id!!, 0)
                return
            }

            if (screenType == "marks-entry") {
                warningHolder.makeInvisible()

                //Fetch marksheet by
                val exam = monthSpinner.selectedItem as ExamModel.Exam?
                val grade = gradeSpinner.selectedItem as GradeModel?
                val section = sectionSpinner.selectedItem as SectionModel?
                val subject = subjectSpinner.selectedItem as SubjectModel?

                if (exam != null && grade != null && section != null && subject != null) {
                    loading_screen.makeVisible()
                    // The callback receives examViewModel, and the marks-entry screen observes
                    // examViewModel.marksheet.
                    examViewModel.api.marksheet(exam.id, grade.grade_id, section.id, subject.id)
                        .enqueue(MarksheetCallback(examViewModel))
                    return
                }
                examMarksEntryAdapter.setMarksList(ArrayList())
                buttonSubmitMarks.makeInvisible()
                return
            }

            if (screenType == "mark-sheet") {
                loadMarksheetList()
                return
            }

            if (screenType == "pa-entry")
                loadPerformanceAnalysis()
        }
    }

    // Writes "exam > grade section > subject" from the current indices. It returns without
    // touching the header if any list lacks an entry at its index, such as a grade with no
    // subjects.
    private fun updateHeader() {
        val className = gradeList.getOrNull(gradeIndex)?.name ?: return
        val sectionName = sectionList.getOrNull(sectionIndex)?.name ?: return
        val subjectName = subjectList.getOrNull(subjectIndex)?.name ?: return
        val examName = examList.getOrNull(examIndex)?.name ?: return
        headerBar.text = "$examName > $className $sectionName > $subjectName"
    }

    // Shows the chosen filters in the details card
    private fun updateDetails() {
        val exam = monthSpinner.selectedItem as ExamModel.Exam?
        val grade = gradeSpinner.selectedItem as GradeModel?
        val section = sectionSpinner.selectedItem as SectionModel?
        val subject = subjectSpinner.selectedItem as SubjectModel?
        val teacherGrade = viewModel.user?.class_teacher?.grade
        val teacherSection = viewModel.user?.class_teacher?.section

        tvExam.text = exam?.name ?: "-"
        // The details card is shown once an exam and grade are selected; this method never hides
        // it again.
        if (grade != null && exam != null) {
            details.makeVisible()
        }

        // A Teacher sees the class-teacher grade and returns early. An Administrator sees the
        // spinner grade and section. Other roles on these two screens get only the exam name.
        when (screenType) {
            "pa-entry" -> {
                paAlert.makeGone()
                remarksAlert.makeGone()
                tvDate.makeGone()
                if (viewModel.role?.name == "Teacher") {
                    labelSection.makeGone()
                    labelSubject.makeGone()
                    subjectSpinner.makeGone()
                    sectionSpinner.makeGone()
                    gradeSpinner.makeInvisible()
                    labelGrade.makeGone()
                    tvGrade.text = String.format("Grade: %s (%s)", teacherGrade ?: "-", teacherSection ?: "-")
                    return
                }
                if (viewModel.role?.name == "Administrator") {
                    labelSection.makeGone()
                    labelSubject.makeGone()
                    subjectSpinner.makeGone()
                    sectionSpinner.makeGone()
                    tvGrade.text = String.format("Grade: %s (%s)", grade?.name ?: "-", section?.name ?: "-")
                }
            }
            "mark-sheet" -> {
                remarksAlert.makeGone()
                labelSubject.makeGone()
                tvDate.makeGone()
                paAlert.makeGone()
                if (viewModel.role?.name == "Teacher") {
                    labelSection.makeGone()
                    subjectSpinner.makeGone()
                    sectionSpinner.makeGone()
                    gradeSpinner.makeInvisible()
                    labelGrade.makeGone()
                    tvGrade.text = String.format("Grade: %s (%s)", teacherGrade ?: "-", teacherSection ?: "-")
                    return
                }
                if (viewModel.role?.name == "Administrator") {
                    subjectSpinner.makeGone()
                    tvGrade.text = String.format("Grade: %s (%s)", grade?.name ?: "-", section?.name ?: "-")
                }
            }
            "exam-routine" -> {
                paAlert.makeGone()
                remarksAlert.makeGone()
                tvDate.text = String.format("Grade: %s", grade?.name ?: "-")
                tvGrade.makeGone()
            }
            "marks-entry" -> {
                paAlert.makeGone()
                remarksAlert.makeGone()
                tvDate.text = subject?.name ?: "-"
                tvGrade.text = String.format("Grade: %s (%s)", grade?.name ?: "-", section?.name ?: "-")
            }
        }
    }

    // Only an Administrator sends the spinner section and grade; every other role sends the
    // class-teacher ones. Without a selected exam it shows a toast and sends nothing.
    private fun loadMarksheetList() {
        val exam = monthSpinner.selectedItem as ExamModel.Exam?
        val grade = gradeSpinner.selectedItem as GradeModel?
        val section = sectionSpinner.selectedItem as SectionModel?

        val sectionId: Long?
        val gradeId: Long?
        if (viewModel.role?.name == "Administrator") {
            sectionId = section?.id
            gradeId = grade?.grade_id
        } else {
            sectionId = viewModel.user?.class_teacher?.section_id
            gradeId = viewModel.user?.class_teacher?.grade_id
        }

        if (exam != null) {
            loading_screen.makeVisible()
            // The fourth argument is the slim flag, sent as the string "true".
            examViewModel.api.marksheetList(roleName, exam.id, sectionId, "true", gradeId)
                .enqueue(MarksheetListCallback(examViewModel))
            return
        }
        Toast.makeText(context, "No id found", Toast.LENGTH_SHORT).show()
    }

    // Runs from fetchData on the PA screen and after each PA save. The callback receives
    // examViewModel, and the PA screen observes examViewModel.paResult.
    private fun loadPerformanceAnalysis() {
        // Any exception here, such as a missing user, class teacher or role, ends the call with no
        // request and shows a message.
        try {
            val exam = monthSpinner.selectedItem as ExamModel.Exam?
            // A Teacher uses their class-teacher section and grade; other roles use the ones
            // chosen in the spinners.
            val sectionId = if (viewModel.role?.name == "Teacher") viewModel.user!!.class_teacher!!.section_id
                else sectionList.getOrNull(sectionIndex)?.id
            val gradeId = if (viewModel.role?.name == "Teacher") viewModel.user!!.class_teacher!!.grade_id
                else gradeList.getOrNull(gradeIndex)?.grade_id

            if (exam != null) {
                loading_screen.makeVisible()
                // A null role throws here and is handled by the catch below.
                val role = viewModel.role!!.name
                examViewModel.api.performanceAnalysis(role, exam.id, sectionId, gradeId)
                    .enqueue(PaCallback(examViewModel))
                return
            }
            Toast.makeText(context, "Exam Not found", Toast.LENGTH_SHORT).show()
        } catch (e: Exception) {
            // Hides any loading screen already shown before the failure.
            loading_screen.makeInvisible()
            Toast.makeText(context, "Unable to load performance analysis", Toast.LENGTH_SHORT).show()
        }
    }

    // Selects the second subject once the subject spinner has been filled.
    private inner class AutoSelectSubject : Runnable {
        /**
         * Does nothing when fewer than two subjects are listed. Otherwise it sets subjectIndex to
         * 1, so a later updateHeader names the second subject.
         */
        override fun run() {
            if (subjectList.size < 2) return
            subjectIndex = 1
            subjectSpinner?.setSelection(subjectIndex)
        }
    }

    companion object {
        /**
         * Compared with a grade's is_publish value in PaResponseObserver.
         */
        private const val PUBLISHED = 1
    }
}
