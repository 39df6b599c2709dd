package com.norrimex.screens.dashboardScreens.teacherDashboardScreen

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.m.ag
import androidx.navigation.fragment.FragmentNavigator
import androidx.recyclerview.widget.LinearLayoutManager
import com.norrimex.MainViewModel
import com.norrimex.api.models.ExamModel
import com.norrimex.api.models.GradeModel
import com.norrimex.api.models.SectionModel
import com.norrimex.api.models.SubjectModel
import com.norrimex.api.responses.Exam
import com.norrimex.helpers.SoftKeyboardPadder
import com.norrimex.helpers.makeGone
import com.norrimex.helpers.makeInvisible
import com.norrimex.helpers.makeVisible
import com.norrimex.listeners.BackdropToggleListener
import com.norrimex.nepalidatepicker.NepaliDate
import com.norrimex.nepalidatepicker.NepaliDateConverter
import com.norrimex.northpointschooledu.R
import com.norrimex.screens.dashboardScreens.adminDashboardScree.ResultFragment
import com.norrimex.screens.dashboardScreens.teacherDashboardScreen.adapter.ExamRoutineAdapter
import com.norrimex.screens.dashboardScreens.teacherDashboardScreen.adapter.MarksAdapter
import com.norrimex.screens.dashboardScreens.teacherDashboardScreen.adapter.PaEntryAdapter
import com.norrimex.screens.dashboardScreens.teacherDashboardScreen.adapter.RemarksAdapter
import com.norrimex.screens.dashboardScreens.teacherDashboardScreen.exam.ExamViewModel
import com.norrimex.screens.dashboardScreens.teacherDashboardScreen.exam.GpaCallback
import com.norrimex.screens.dashboardScreens.teacherDashboardScreen.exam.MarksheetCallback
import com.norrimex.screens.dashboardScreens.teacherDashboardScreen.exam.MarksheetListCallback
import com.norrimex.screens.dashboardScreens.teacherDashboardScreen.exam.PaCallback
import com.norrimex.screens.dashboardScreens.teacherDashboardScreen.exam.PaSaveCallback
import com.norrimex.utils.NetworkUtils
import com.google.gson.Gson
import kotlinx.android.synthetic.main.fragment_exam.*

class ExamFragment : Fragment(),
    PaEntryAdapter.StudentSaveListener,
    RemarksAdapter.OnRemarksSaveListener,
    RemarksAdapter.OnStudentClickListener {

    private var title = ""
    private var screenType = ""
    private var roleName: String? = ""
    private var examIndex = 0
    private var gradeIndex = 0
    private var sectionIndex = 0
    private var selectedPosition = 0

    lateinit var args: Bundle
    private lateinit var viewModel: MainViewModel
    private var examList = ArrayList<ExamModel.Exam>()
    private var studentList = ArrayList<ExamModel.Gpa>()
    private var gradeList = ArrayList<GradeModel>()
    private var sectionList = ArrayList<SectionModel>()
    private var subjectList = ArrayList<SubjectModel>()

    private var marksheetAdapter = MarksAdapter()
    private var remarkAdapter = RemarksAdapter()
    private var paAdapter = PaEntryAdapter()
    private var gpaList = ArrayList<ExamModel.Gpa>()

    val calendar: NepaliDateConverter = NepaliDateConverter()

    private var pendingArgs: Bundle = Bundle()

    // Scoped to this fragment, so exam, grade and marksheet data live and die with it rather than
    // with the activity.
    private val examViewModel: ExamViewModel by lazy {
        ViewModelProvider(this).get(ExamViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_exam, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity?.let {
            SoftKeyboardPadder(it, view)
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        a(ag.a(context).a())
        // Shared with the activity so role and user match the rest of the dashboard; this throws
        // when there is no activity.
        viewModel = activity?.run {
            ViewModelProvider(this).get(MainViewModel::class.java)
        } ?: throw Exception("Invalid Activity")

        roleName = viewModel.role?.name

        // With no arguments both screenType and title stay empty, and no list observer is
        // registered.
        this.arguments?.let { arguments ->
            screenType = arguments.getString("name", "Exam")
            // Each screen type registers only its own result observer. Any other value gets the
            // "Exam" title and nothing fills contentList.
            title = when (screenType) {
                "pa-entry" -> {
                    labelSubject.makeInvisible()
                    subjectSpinner.makeInvisible()
                    examViewModel.paResult.observe(viewLifecycleOwner, Observer { students ->
                        loading_screen.makeGone()
                        // A new adapter is built and attached on every emission, so rows never mix
                        // with an earlier result.
                        paAdapter = PaEntryAdapter()
                        paAdapter.setStudents(students, this@ExamFragment)
                        contentList.adapter = paAdapter
                    })

                    "Performance Analysis Entry"
                }
                "mark-sheet" -> {
                    examViewModel.marksheetList.observe(viewLifecycleOwner, Observer { gpa ->
                        loading_screen.makeGone()
                        studentList = gpa
                        remarkAdapter = RemarksAdapter()
                        remarkAdapter.setGpaList(gpa, this@ExamFragment, this@ExamFragment)
                        contentList.adapter = remarkAdapter
                    })

                    "Mark Sheet"
                }
                "exam-routine" -> {
                    labelSection.makeInvisible()
                    labelSubject.makeInvisible()
                    subjectSpinner.makeInvisible()
                    sectionSpinner.makeInvisible()
                    // Attached once here. Later emissions only replace its data.
                    val routineAdapter = ExamRoutineAdapter()
                    contentList.adapter = routineAdapter
                    examViewModel.routines.observe(viewLifecycleOwner, Observer { routines ->
                        loading_screen.makeGone()
                        routineAdapter.setExamRoutine(routines)
                    })

                    "Routine"
                }
                "marks-entry" -> {
                    examViewModel.marksheet.observe(viewLifecycleOwner, Observer { marks ->
                        loading_screen.makeGone()
                        // Replaced on each emission. The submit button reads from whichever
                        // adapter is current at the time of the click.
                        marksheetAdapter = MarksAdapter()
                        marksheetAdapter.setMarksList(marks)
                        contentList.adapter = marksheetAdapter
                        buttonSubmitMarks.makeVisible()
                    })
                    // Sends the marks as edited in the adapter, not as they were loaded.
                    buttonSubmitMarks.setOnClickListener {
                        examViewModel.submitMarks(marksheetAdapter.getMarksList())
                    }

                    "Marks Entry"
                }
                else -> "Exam"
            }
        }

        // Throws ClassCastException if the host is not an AppCompatActivity.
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

        // fetchData runs before updateDetails, so the request and the details card read the same
        // spinner selections.
        buttonFilter.setOnClickListener {
            fetchData()
            updateDetails()
        }

        try {
            roleName = viewModel.role?.name
            monthSpinner.onItemSelectedListener =
                object : AdapterView.OnItemSelectedListener {
                    override fun onNothingSelected(p0: AdapterView<*>?) {
                    }

                    override fun onItemSelected(
                        parent: AdapterView<*>?,
                        view: View?,
                        position: Int,
                        id: Long
                    ) {
                        // Only the marks-entry grade reload reads this index.
                        examIndex = position
                    }
                }

            gradeSpinner.onItemSelectedListener =
                object : AdapterView.OnItemSelectedListener {
                    override fun onNothingSelected(p0: AdapterView<*>?) {
                    }

                    override fun onItemSelected(
                        parent: AdapterView<*>?,
                        view: View?,
                        position: Int,
                        id: Long
                    ) {
                        gradeIndex = position
                    }
                }

            sectionSpinner.onItemSelectedListener =
                object : AdapterView.OnItemSelectedListener {
                    override fun onNothingSelected(p0: AdapterView<*>?) {
                    }

                    override fun onItemSelected(
                        p0: AdapterView<*>?,
                        view: View?,
                        position: Int,
                        p3: Long
                    ) {
                        sectionIndex = position
                    }
                }
        } catch (e: IndexOutOfBoundsException) {
            println("There is an exception " + e.localizedMessage)
        }

        //Fetch exams
        if (NetworkUtils.isNetworkAvailable(context))
            examViewModel.loadExams()

        // Kept so fetchData can see whether any exams exist before it reads spinner selections.
        examViewModel.examList.observe(viewLifecycleOwner, Observer { exams ->
            examList = exams
            monthSpinner.adapter = ArrayAdapter(
                requireContext(),
                android.R.layout.simple_list_item_1,
                exams
            )
        })

        examViewModel.grades.observe(viewLifecycleOwner, Observer { grades ->
            gradeList = grades
            gradeSpinner.adapter = ArrayAdapter(
                requireContext(),
                android.R.layout.simple_list_item_1,
                grades
            )
        })

        contentList.layoutManager = LinearLayoutManager(context)

        contentList.setHasFixedSize(true)
    }

    override fun onRemarksSave(position: Int, holder: RemarksAdapter.ViewHolder, remark: String) {
        var sectionId: Long? = 0L
        var gradeId: Long? = 0L
        try {
            // A Teacher always uses their class-teacher grade and section. Other roles use the
            // spinners. If the class-teacher grade is null, the !! throws and the catch prints it,
            // and both ids are sent as 0.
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

        // With no exam selected, the remark is dropped and no message is shown.
        val exam = monthSpinner.selectedItem as ExamModel.Exam?
        if (exam != null) {
            // Each save gets its own LiveData, so a result only triggers the toast for this
            // request.
            val result = MutableLiveData<ExamModel.Gpa>()
            // position has to index studentList, which the mark-sheet observer sets from the same
            // list the adapter shows.
            examViewModel.api.updateRemark(
                "teacher",
                exam.id,
                studentList[position].enroll_id,
                sectionId,
                gradeId,
                remark
            ).enqueue(GpaCallback(result))
            result.observe(viewLifecycleOwner, Observer {
                (if (it.code == 200) Toast.makeText(context, "Remarks added", Toast.LENGTH_SHORT)
                else Toast.makeText(context, it.message, Toast.LENGTH_SHORT)).show()
                // Reloads after both success and failure, so the rows always show what the server
                // holds.
                loadMarksheetList()
            })
        }
    }

    override fun onStudentClick(enrollId: Long, name: String, extras: FragmentNavigator.Extras) {
        val exam = monthSpinner.selectedItem as ExamModel.Exam?
        val gradeId: Long = if (viewModel.role?.name == "Teacher") {
            viewModel.user?.class_teacher?.grade_id!!
        } else {
            val grade = gradeSpinner.selectedItem as GradeModel?
            grade!!.grade_id
        }

        // transaction!! below throws if the fragment has no fragmentManager.
        val transaction = fragmentManager?.beginTransaction()
        val fragment = ResultFragment()
        fragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.DialogFragmentTheme)
        // examId is null when no exam is selected. It is still put into the bundle.
        args = bundleOf(
            "gradeId" to gradeId,
            "examId" to exam?.id,
            "enrollId" to enrollId,
            "name" to name
        )
        fragment.arguments = args
        fragment.show(transaction!!, "dialog")
    }

    override fun onSaveStudents(students: ArrayList<ExamModel.Students>, holder: PaEntryAdapter.ViewHolder) {
        val exam = monthSpinner.selectedItem as ExamModel.Exam?
        val gradeId = viewModel.user?.class_teacher?.grade_id
        if (exam != null) {
            val role = viewModel.role?.name
            val result = MutableLiveData<Exam.PASaveResponse>()
            // Students go to the server as one JSON string, not as separate fields.
            examViewModel.api.updatePa(role, exam.id, gradeId, Gson().toJson(students))
                .enqueue(PaSaveCallback(result))
            result.observe(viewLifecycleOwner, Observer {
                Toast.makeText(context, it.message, Toast.LENGTH_SHORT).show()
                // Reloads the list whatever the outcome, after showing the server's message.
                loadPerformanceAnalysis()
            })
        }
    }

    // month 0 and day 9 are printed as "-01-09".
    private fun formatDate(date: NepaliDate): String {
        // Months are zero based
        return String.format("%d-%02d-%02d", date.year, date.month + 1, date.day)
    }

    private fun fetchData() {
        // Does nothing until both exams and grades have loaded, so selectedItem lookups below have
        // data behind them.
        if (examList.size > 0 && gradeList.size > 0) {
            if (screenType == "exam-routine") {
                val exam = monthSpinner.selectedItem as ExamModel.Exam?
                val grade = gradeSpinner.selectedItem as GradeModel?

                loading_screen.makeVisible()
                // The !! on grade and exam throws if either spinner has no selection.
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

                if (examIndex > 0) {
                    // Only when a position past the first is chosen. It reloads grades for an
                    // entry in examList and observes the new list.
                    examViewModel.loadGrade(examList[examIndex - 1].id, roleName)
                    examViewModel.grades.observe(viewLifecycleOwner, Observer { grades ->
                        gradeList = grades
                        // Keep the previously chosen grade selected after reloading
                        val position = grades.indexOfFirst { it.grade_id == grade?.grade_id }
                        // If the old grade is missing from the reloaded list, the spinner keeps
                        // whatever position it lands on.
                        if (position >= 0) {
                            gradeSpinner.setSelection(position)
                        }
                    })
                }

                // A marksheet needs all four filters. If any is missing, the table is cleared and
                // submit is hidden, so stale marks cannot be sent.
                if (exam != null && grade != null && section != null && subject != null) {
                    loading_screen.makeVisible()
                    examViewModel.api.marksheet(exam.id, grade.grade_id, section.id, subject.id)
                        .enqueue(MarksheetCallback(examViewModel))
                    return
                }
                marksheetAdapter.setMarksList(ArrayList())
                buttonSubmitMarks.makeInvisible()
                return
            }

            if (screenType == "mark-sheet") {
                loadMarksheetList()
                return
            }

            // Screen types not handled above do nothing here.
            if (screenType == "pa-entry")
                loadPerformanceAnalysis()
        }
    }

    // Shows the chosen filters in the details card
    private fun updateDetails() {
        val exam = monthSpinner.selectedItem as ExamModel.Exam?
        val grade = gradeSpinner.selectedItem as GradeModel?
        val section = sectionSpinner.selectedItem as SectionModel?
        val subject = subjectSpinner.selectedItem as SubjectModel?
        val teacherGrade = viewModel.user?.class_teacher?.grade
        val teacherSection = viewModel.user?.class_teacher?.section

        // A dash stands in for any unselected value, both here and in the strings below.
        tvExam.text = exam?.name ?: "-"
        // Shown once both exam and grade are chosen. Nothing in this method hides it again.
        if (grade != null && exam != null) {
            details.makeVisible()
        }

        when (screenType) {
            "pa-entry" -> {
                paAlert.makeGone()
                remarksAlert.makeGone()
                tvDate.makeGone()
                // A Teacher returns early and sees their class-teacher grade and section instead
                // of the spinner values.
                if (viewModel.role?.name == "Teacher") {
                    labelSection.makeGone()
                    labelSubject.makeGone()
                    subjectSpinner.makeGone()
                    sectionSpinner.makeGone()
                    // Invisible rather than gone, so the spinner keeps its space and its
                    // selection.
                    gradeSpinner.makeInvisible()
                    labelGrade.makeGone()
                    tvGrade.text = String.format("Grade: %s (%s)", teacherGrade ?: "-", teacherSection ?: "-")
                    return
                }
                // Roles other than Teacher and Administrator leave the filter views unchanged.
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
                    // Same layout rule as PA entry: the grade spinner keeps its space, and the
                    // labels collapse.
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
                // The routine screen reuses the date field to show the grade and hides the grade
                // field.
                tvDate.text = String.format("Grade: %s", grade?.name ?: "-")
                tvGrade.makeGone()
            }
            "marks-entry" -> {
                paAlert.makeGone()
                remarksAlert.makeGone()
                // Marks entry shows the subject in the date field.
                tvDate.text = subject?.name ?: "-"
                tvGrade.text = String.format("Grade: %s (%s)", grade?.name ?: "-", section?.name ?: "-")
            }
        }
    }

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
            sectionId = viewModel.user!!.class_teacher!!.section_id
            gradeId = viewModel.user!!.class_teacher!!.grade_id
        }

        // With no exam selected, no request is made and a toast is shown.
        if (exam != null) {
            loading_screen.makeVisible()
            // The fourth argument is passed as the string "true", not as a Boolean.
            examViewModel.api.marksheetList(roleName, exam.id, sectionId, "true", gradeId)
                .enqueue(MarksheetListCallback(examViewModel))
            return
        }
        Toast.makeText(context, "No id found", Toast.LENGTH_SHORT).show()
    }

    private fun loadPerformanceAnalysis() {
        // Any exception here, such as a missing user, class teacher or role, ends the call with no
        // request and no message.
        try {
            val exam = monthSpinner.selectedItem as ExamModel.Exam?
            val sectionId = viewModel.user!!.class_teacher!!.section_id
            val gradeId = viewModel.user!!.class_teacher!!.grade_id

            if (exam != null) {
                loading_screen.makeVisible()
                val role = viewModel.role!!.name
                examViewModel.api.performanceAnalysis(role, exam.id, sectionId, gradeId)
                    .enqueue(PaCallback(examViewModel))
                return
            }
            Toast.makeText(context, "Exam Not found", Toast.LENGTH_SHORT).show()
        } catch (e: Exception) {
        }
    }
}
