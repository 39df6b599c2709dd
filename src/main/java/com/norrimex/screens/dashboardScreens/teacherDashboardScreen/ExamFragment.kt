package com.norrimex.screens.dashboardScreens.teacherDashboardScreen

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.norrimex.northpointschooledu.R
import com.norrimex.api.models.ExamModel
import com.norrimex.api.models.GradeModel
import com.norrimex.api.models.SectionModel
import com.norrimex.api.models.SubjectModel
import com.norrimex.api.responses.Exam
import com.norrimex.api.responses.GradeResponse
import com.norrimex.helpers.makeGone
import com.norrimex.helpers.makeInvisible
import com.norrimex.helpers.makeVisible
import com.norrimex.screens.academicScreens.adapters.ExamSpinnerAdapter
import com.norrimex.screens.academicScreens.adapters.GradeSpinnerAdapter
import com.norrimex.screens.academicScreens.adapters.SectionSpinnerAdapter
import com.norrimex.screens.dashboardScreens.teacherDashboardScreen.adapter.PaEntryAdapter
import com.norrimex.screens.dashboardScreens.teacherDashboardScreen.adapter.SubjectSpinnerAdapter
import com.norrimex.screens.dashboardScreens.teacherDashboardScreen.exam.ExamViewModel
import com.norrimex.viewmodel.ViewModelFactory
import kotlinx.android.synthetic.main.fragment_subject_exam.*

class ExamFragment : Fragment(), PaEntryAdapter.OnStudentSaveListener {

    // A missing role becomes an empty string, and that value is passed to loadExams and loadGrade.
    private val role: String by lazy { arguments?.getString("role").orEmpty() }
    private val baseViewModel by lazy { baseViewModelOf() }

    private val viewModel by lazy {
        ViewModelProvider(
            this,
            ViewModelFactory {
                // The factory lambda runs only when no ExamViewModel is stored for this fragment
                // yet, so the ExamViewModel shares paResult, marksheet and batch with
                // baseViewModel.
                ExamViewModel(baseViewModel.paResult, baseViewModel.marksheet, baseViewModel.batch)
            }
        ).get(ExamViewModel::class.java)
    }

    private lateinit var paAdapter: PaEntryAdapter

    // This holds the selected grade's is_publish flag. POSITION_READ marks a published exam with
    // PA entry disabled.
    private var selectedPosition = 0
    // These are positions in the lists below. Only AutoSelectSubject changes subjectIndex, so it
    // stays 0 otherwise.
    private var examIndex = 0
    private var gradeIndex = 0
    private var sectionIndex = 0
    private var subjectIndex = 0

    private var examList = ArrayList<ExamModel.Exam>()
    private var gradeList = ArrayList<GradeModel>()
    private var sectionList = ArrayList<SectionModel>()
    private var subjectList = ArrayList<SubjectModel>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_subject_exam, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        monthSpinner.onItemSelectedListener = ExamSelectionListener()
        gradeSpinner.onItemSelectedListener = GradeSelectionListener()
        sectionSpinner.onItemSelectedListener = SectionSelectionListener()

        // These observers are tied to the view lifecycle, so they stop delivering once the view is
        // destroyed.
        viewModel.exams.observe(viewLifecycleOwner, ExamResponseObserver())
        viewModel.grade.observe(viewLifecycleOwner, GradeResponseObserver())
        viewModel.paResult.observe(viewLifecycleOwner, PaResponseObserver())
        viewModel.loadExams(role)
    }

    private inner class ExamResponseObserver<T> : Observer<T> {
        override fun onChanged(o: T) {
            val response = o as Exam.ExamResponse
            val data = response.data
            if (data != null) {
                examList = data
                monthSpinner.adapter = ExamSpinnerAdapter(data)
                labelExam.makeInvisible()

                // Until the grade response fills the grade, section and subject lists, fetchData
                // and updateHeader return early. The grade observer calls them again.
                fetchData()
                updateHeader()
                return
            }
            Toast.makeText(context, response.message, Toast.LENGTH_LONG).show()
        }
    }

    private inner class PaResponseObserver<T> : Observer<T> {
        override fun onChanged(o: T) {
            val response = o as Exam.PAResponse
            loading_screen.makeInvisible()

            // Each PA response gets a new adapter, so the save listener and isPublish must be set
            // again every time.
            val paEntryAdapter = PaEntryAdapter()
            contentList.adapter = paEntryAdapter
            paEntryAdapter.setOnStudentSaveListener(this@ExamFragment)

            // paAdapter is first assigned here, so it cannot be read before the first PA response.
            paAdapter = paEntryAdapter
            paAdapter.isPublish = selectedPosition

            if (selectedPosition == POSITION_READ) {
                Toast.makeText(context, "Exam has been published. PA entry disabled", Toast.LENGTH_SHORT).show()
            }

            response.data?.let {
                paAdapter.paList = it
            }

            // An empty PA list shows the alert and never sets paDataList on this new adapter.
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

    private inner class GradeResponseObserver<T> : Observer<T> {
        override fun onChanged(o: T) {
            val response = o as GradeResponse
            val data = response.data
            if (data != null) {
                gradeList = data
                if (data.size > 0) {
                    gradeSpinner.adapter = GradeSpinnerAdapter(data)
                    labelGrade.makeInvisible()
                    updateHeader()

                    // The first grade's sections must be non-null; a null throws
                    // NullPointerException here.
                    sectionList = data[0].sections!!
                    if (sectionList.size > 0) {
                        sectionSpinner.adapter = SectionSpinnerAdapter(sectionList)
                        labelSection.makeInvisible()
                        updateHeader()

                        // The first section's subjects must be non-null, or this throws.
                        subjectList = sectionList[0].subjects!!
                        if (subjectList.size > 0) {
                            subjectSpinner.adapter = SubjectSpinnerAdapter(subjectList)

                            updateHeader()

                            // Data loads only once grade, section and subject lists all have a
                            // first entry; otherwise the request is never made.
                            fetchData()
                            return
                        }
                    }
                } else {
                    // Selecting an exam makes these spinners visible again.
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

    private inner class ExamGradeObserver<T>(private val gradeInstance: GradeModel?) : Observer<T> {
        override fun onChanged(o: T) {
            val data = (o as GradeResponse).data ?: return
            for (i in 0 until data.size) {
                val grade = gradeInstance
                if (grade != null && grade.grade_id == data[i].grade_id && data[i].is_publish == 0) {
                    warningHolder.makeVisible()
                    pendingExam.text = String.format(
                        "Looks like '%s > Grade %s' is still on process. Please publish the exam before you continue.",
                        examList[examIndex - 1].name,
                        gradeList[gradeIndex].name
                    )
                }
            }
            // This removes every observer of viewModel.grade for this view lifecycle, not just
            // this one.
            viewModel.grade.removeObservers(viewLifecycleOwner)
        }
    }

    inner class ExamSelectionListener : AdapterView.OnItemSelectedListener {
        override fun onItemSelected(adapterView: AdapterView<*>?, view: View?, position: Int, id: Long) {
            examIndex = position

            gradeSpinner.makeVisible()
            sectionSpinner.makeVisible()
            subjectSpinner.makeVisible()

            // The grade response refills the grade, section and subject spinners through
            // GradeResponseObserver.
            viewModel.loadGrade(examList[position].id, role)
        }

        override fun onNothingSelected(adapterView: AdapterView<*>?) = Unit
    }

    inner class GradeSelectionListener : AdapterView.OnItemSelectedListener {
        override fun onItemSelected(adapterView: AdapterView<*>?, view: View?, position: Int, id: Long) {
            gradeIndex = position

            // The chosen grade's is_publish value is applied to the adapter only when the next PA
            // response arrives, not when the selection changes.
            selectedPosition = gradeList[position].is_publish

            // When sections is null, the section and subject spinners keep whatever they held
            // before.
            val sections = gradeList[position].sections ?: return
            sectionList = sections
            sectionSpinner?.adapter = SectionSpinnerAdapter(sections)

            if (sections.size > 0) {
                // A section with null subjects throws here.
                subjectList = sections[0].subjects!!

                if (sections.size == 0 && sections.size > 1) {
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
                // An empty adapter clears subjects left over from the previous grade.
                subjectSpinner.adapter = SubjectSpinnerAdapter(ArrayList())
                labelSection.text = String.format("%s", "Sections not available.")
                labelSection.makeVisible()
            }
        }

        override fun onNothingSelected(adapterView: AdapterView<*>?) = Unit
    }

    inner class SectionSelectionListener : AdapterView.OnItemSelectedListener {
        override fun onItemSelected(adapterView: AdapterView<*>?, view: View?, position: Int, id: Long) {
            sectionIndex = position

            // The subjects of the chosen section must be non-null, or this throws.
            subjectList = sectionList[position].subjects!!

            subjectSpinner?.adapter = SubjectSpinnerAdapter(subjectList)

            if (subjectList.size > 0) labelSubject.makeInvisible()
            else labelSubject.text = String.format("%s", "Subjects not available.")
        }

        override fun onNothingSelected(adapterView: AdapterView<*>?) {}
    }

    private fun fetchData() {
        // Any selection that is out of range cancels the request, so nothing loads until all four
        // lists cover their indices.
        val section = sectionList.getOrNull(sectionIndex) ?: return
        val subject = subjectList.getOrNull(subjectIndex) ?: return
        val exam = examList.getOrNull(examIndex) ?: return
        val grade = gradeList.getOrNull(gradeIndex) ?: return

        viewModel.loadStudentPa(
            section.id,
            exam.id,
            subject.id,
            subject.name,
            grade.id
        )
    }

    private fun updateHeader() {
        val className = gradeList.getOrNull(gradeIndex)?.name ?: return
        val sectionName = sectionList.getOrNull(sectionIndex)?.name ?: return
        val subjectName = subjectList.getOrNull(subjectIndex)?.name ?: return
        val examName = examList.getOrNull(examIndex)?.name ?: return
        // For example, exam "Final", grade "Five", section "A" and subject "Science" give "Final >
        // Five A > Science".
        headerBar.text = "$examName > $className $sectionName > $subjectName"
    }

    // Selects the second subject once the subject spinner has been filled.
    private inner class AutoSelectSubject : Runnable {
        override fun run() {
            // Index 1 needs at least two subjects. fetchData and updateHeader also read this
            // index.
            subjectIndex = 1
            subjectSpinner?.setSelection(subjectIndex)
        }
    }

    companion object {
        private const val POSITION_READ = 1
    }
}
