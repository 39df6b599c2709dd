/*
 * Shows a class teacher's attendance sheet for one section on a chosen Nepali-calendar date, and
 * records present, late, leave or absent for each student. On start it finds the teacher's grade
 * and section through the activity-wide MainViewModel and the dashboard-scoped
 * TeacherDashboardViewModel. loadAttendance then fetches the roster through AttendanceViewModel
 * and binds it to a StudentAttendanceAdapter. The fragment is the adapter's four status listeners,
 * and each listener edits the shared students list and refreshes the summary counts. When the
 * server marks the sheet as updatable, each change is sent at once; otherwise the whole list is
 * sent from the submit button. The date arrows and the picker move selectedNepaliDate, store it in
 * the dashboard view model, and reload only when isWorkingDay passes.
 */
package com.norrimex.screens.dashboardScreens.teacherDashboardScreen

import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.EditText
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.transition.TransitionInflater
import com.norrimex.MainViewModel
import com.norrimex.api.models.AttendanceModel
import com.norrimex.api.models.GradeModel
import com.norrimex.api.models.SectionModel
import com.norrimex.api.responses.AttendanceResponse
import com.norrimex.viewmodel.ViewModelFactory
import com.norrimex.helpers.DateFormatter
import com.norrimex.helpers.makeGone
import com.norrimex.helpers.makeInvisible
import com.norrimex.helpers.makeVisible
import com.norrimex.helpers.showErrorToast
import com.norrimex.listeners.BackdropToggleListener
import com.norrimex.nepalidatepicker.DatePicker.DatePickerDialog
import com.norrimex.nepalidatepicker.NepaliDate
import com.norrimex.nepalidatepicker.NepaliDateConverter
import com.norrimex.northpointschooledu.R
import com.norrimex.screens.academicScreens.viewmodels.AttendanceCallback
import com.norrimex.screens.academicScreens.viewmodels.AttendanceFetchCallback
import com.norrimex.screens.academicScreens.viewmodels.AttendanceViewModel
import com.norrimex.screens.dashboardScreens.adapters.StudentAttendanceAdapter
import com.norrimex.screens.dashboardScreens.teacherDashboardScreen.exam.TeacherDashboardViewModel
import com.norrimex.utils.NetworkUtils
import com.google.gson.Gson
import kotlinx.android.synthetic.main.fragment_teacher_attendance.*

class TeacherAttendanceFragment : Fragment(), View.OnClickListener, DatePickerDialog.OnDateSetListener,
                                StudentAttendanceAdapter.AbsentListener,
                                StudentAttendanceAdapter.LateListener,
                                StudentAttendanceAdapter.LeaveListener,
                                StudentAttendanceAdapter.PresentListener {

    // Gives today's Nepali date, month lengths and the day of week for the selected date.
    private val dateConverter = NepaliDateConverter()
    // The date the sheet is shown for. Its month is kept zero-based here, since every formatter
    // below adds 1 before printing it.
    private var selectedNepaliDate = NepaliDate()
    // Today's date in the same day-month text form that is put in dateTextView. The next-day arrow
    // compares against it to refuse future dates.
    private var todayDate = ""
    // Activity-scoped view model that holds the token, batch, role and logged-in user. It is set
    // in onCreateView, so it is ready before onActivityCreated or the lazy attendanceViewModel
    // read it.
    private lateinit var viewModel: MainViewModel
    // Built on first use and scoped to this fragment. The batch!! throws if MainViewModel has no
    // batch when attendance is first requested.
    private val attendanceViewModel: AttendanceViewModel by lazy {
        ViewModelProvider(this, ViewModelFactory {
            AttendanceViewModel(
                viewModel.token, viewModel.batch!!
            )
        }).get(AttendanceViewModel::class.java)
    }
    // Holds the grade list, the chosen grade and the last picked date. It is shared with the
    // teacher dashboard through that screen's back-stack entry.
    private lateinit var teacherViewModel: TeacherDashboardViewModel
    // Null until the first non-empty roster arrives. A new adapter is made on every non-empty
    // load.
    private var adapter: StudentAttendanceAdapter? = null
    private var grade: GradeModel? = null
    private var section: SectionModel? = null
    // The roster for the shown date. After a non-empty load it is the same list object that is
    // given to the adapter, so status and remarks written here by index are what the adapter
    // holds.
    private var students: ArrayList<AttendanceModel> = arrayListOf()
    // Taken from each fetch response. When true, each status change is sent on its own and submit
    // is hidden; when false, changes stay local until submit is pressed.
    private var updateAllowed = false
    // The class teacher's section id, or 0 when the user record has none. loadAttendance picks the
    // section with this id out of the grade's sections.
    private var classSectionId: Long = 0

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Throws when the fragment has no activity. Fetching the view model here, before
        // onActivityCreated, makes token, batch, role and user readable from then on.
        viewModel = ViewModelProvider(activity ?: throw Exception("Invalid Activity"))
                .get(MainViewModel::class.java)
        return inflater.inflate(R.layout.fragment_teacher_attendance, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Uses the platform move transition for shared elements entering this screen.
        sharedElementEnterTransition =
                TransitionInflater.from(requireContext()).inflateTransition(android.R.transition.move)
        // Also scoped to the teacher dashboard's back-stack entry, so grades and the chosen date
        // (datePicker) survive leaving and reopening this screen.
        if (this::viewModel.isInitialized) {
            findNavController().getBackStackEntry(R.id.teacherDashboardFragment).let {
                teacherViewModel = ViewModelProvider(it, ViewModelFactory {
                    TeacherDashboardViewModel(
                        viewModel.role, viewModel.token, viewModel.batch
                    )
                }).get(TeacherDashboardViewModel::class.java)
            }
        }

        // A user who is not a class teacher, or whose grade_id is null or not among the loaded
        // grades, leaves grade null.
        viewModel.user?.class_teacher?.let {
            classSectionId = it.section_id ?: 0
            grade = teacherViewModel.grades.firstOrNull { grade ->
                it.grade_id != null && grade.id == it.grade_id
            }
        }

        // The grade is fixed by the class-teacher record, so the filter toggle is hidden. Without
        // a grade the screen navigates up at once, and none of the wiring below runs.
        if (grade != null) buttonToggleFilter.makeGone() else {
            findNavController().navigateUp()
            return
        }

        (activity as AppCompatActivity).apply {
            setSupportActionBar(toolbar)
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
            supportActionBar?.title = "Attendance"
        }
        buttonToggleFilter.setOnClickListener(
                BackdropToggleListener(requireActivity(),
                        nestedScrollView, backdrop,
                        AccelerateDecelerateInterpolator(),
                        ContextCompat.getDrawable(requireContext(),
                                R.drawable.ic_filter),
                        ContextCompat.getDrawable(requireContext(),
                                R.drawable.ic_close),
                        backdropContent))

        // Example: today as year 2080, month index 3, day 7 becomes 2080-04-07 before
        // DateFormatter turns it into day-month text.
        val today = dateConverter.getTodayNepaliDate()
        val date = "${today.year}-${String.format(
                "%02d", today.month + 1)}-${String.format("%02d", today.day)}"
        todayDate = DateFormatter.toNepaliDayMonth(date)
        // Reuses the date picked on an earlier visit. On the first visit today is used and also
        // stored in the dashboard view model.
        selectedNepaliDate = teacherViewModel.datePicker ?: dateConverter.getTodayNepaliDate()
                .apply { teacherViewModel.datePicker = this }
        dateTextView.text = DateFormatter.toNepaliDayMonth(getFormattedDate())

        dateTextView.setOnClickListener(this)
        buttonFilter.setOnClickListener(this)
        buttonSubmit.setOnClickListener(this)
        nextDateImageView.setOnClickListener(this)
        previousDateImageView.setOnClickListener(this)
        // On a non-working day isWorkingDay shows the warning instead of loading. clickHere then
        // loads the sheet anyway and hides the warning.
        if (isWorkingDay()) loadAttendance()
        clickHere.setOnClickListener {
            loadAttendance()
            warningHolder.makeInvisible()
        }

        // Initialize RecyclerView
        recyclerViewStudentList.layoutManager = LinearLayoutManager(requireContext())
        recyclerViewStudentList.setHasFixedSize(true)
    }

    /**
     * Loads information about attendance
     */
    private fun loadAttendance() {
        // Clears the old roster first, so an empty or failed load shows no rows from the previous
        // date.
        students.clear()
        adapter?.clearStudents()
        if (warningHolder.isShown) warningHolder.makeInvisible()
        // Records the grade in the dashboard view model and shows its name, then picks the section
        // whose id equals classSectionId. When no section matches, section is left null.
        grade?.let {
            teacherViewModel.grade = it
            tvGrade.text = String.format("Grade: %s", it.name)
            it.sections?.let { sections ->
                section = sections.firstOrNull { section ->
                    section.id == classSectionId
                }
                section?.let { found -> tvSection.text = String.format("Section: %s", found.name) }
            }
        }

        // If grade is null, attendance can't be loaded and taken
        if (grade != null) {
            teacherViewModel.grade = grade
            tvGrade.text = String.format("Grade: %s", grade!!.name)
        } else findNavController().navigateUp()

        // With no network nothing is fetched and the cleared list stays on screen. With a network
        // but no section, only the empty-state layout is shown.
        if (NetworkUtils.isNetworkAvailable(context)) {
            if (section != null) {
                loading_screen.makeVisible()
                // A new LiveData is set before the request, so the observer below attaches to this
                // load's instance rather than an earlier one.
                attendanceViewModel.attendance = MutableLiveData()
                // Requests the sheet with the user's role slug, the section id and the selected
                // date string; the observer below handles the reply.
                attendanceViewModel.api.attendances(
                    viewModel.role?.slug, section!!.id, getFormattedDate().toLowerCase(), 50, "roll"
                ).enqueue(AttendanceFetchCallback(attendanceViewModel))

                /**
                 * Observer when attendance is fetched
                 */
                (attendanceViewModel.attendance as MutableLiveData<AttendanceResponse>)
                        .observe(viewLifecycleOwner, Observer {
                    // The loading screen is hidden whatever the response contains.
                    loading_screen.makeInvisible()
                    updateAllowed = it.update
                    // Submit is hidden when updates are allowed, because each change is then
                    // already sent from the status listeners.
                    buttonSubmit.visibility = if (updateAllowed) View.INVISIBLE else View.VISIBLE
                    if (it.data != null) {
                        if (it.data.size > 0) {
                            tvStudents.text = String.format("Total students: %s", it.data.size)
                            // students now points at the response list, which is the same list
                            // handed to the adapter below.
                            students = it.data
                            no_item_layout.visibility = View.INVISIBLE
                            statusHolder.visibility = View.VISIBLE
                            details.visibility = View.VISIBLE
                            updateSummaryCounts()
                            // The third argument is true only when the logged-in user is the
                            // section's teacher.
                            adapter = StudentAttendanceAdapter(
                                requireContext(),
                                it.data, section!!.teacher_id == viewModel.user?.id
                            ).apply {
                                lateListener = this@TeacherAttendanceFragment
                                leaveListener = this@TeacherAttendanceFragment
                                absentListener = this@TeacherAttendanceFragment
                                presentListener = this@TeacherAttendanceFragment
                            }.also { adapter -> recyclerViewStudentList.adapter = adapter }
                        } else {
                            // An empty roster: the list stays empty, submit is hidden and the
                            // empty-state layout replaces the status counts.
                            students = it.data
                            adapter?.clearStudents()
                            buttonSubmit.makeInvisible()
                            no_item_layout.makeVisible()
                            statusHolder.makeInvisible()
                        }
                    } else {
                        // A null data list is handled as an error, and the server's message is
                        // shown as a long toast.
                        adapter?.clearStudents()
                        buttonSubmit.makeInvisible()
                        no_item_layout.makeVisible()
                        statusHolder.makeInvisible()
                        Toast.makeText(requireContext(), it.message, Toast.LENGTH_LONG).show()
                    }

                    // Runs after every branch, so submit is only ever left visible for the
                    // section's own teacher.
                    if (section!!.teacher_id != viewModel.user?.id) buttonSubmit.makeInvisible()
                })
                return
            }
            no_item_layout.makeVisible()
        }
    }

    /**
     * When late button is checked
     */
    override fun onLateSelected(
        adapterPosition: Int,
        holder: StudentAttendanceAdapter.StudentViewHolder
    ) {
        // Choosing the status the student already has does nothing. The status changes only on Ok;
        // Cancel runs onClickStatusRadio, which re-checks the radio for the stored status so the
        // row and the data stay in step.
        if (students[adapterPosition].status == "late") return
        val context = requireContext()
        val refresh = Runnable { updateSummaryCounts() }
        val cancel = Runnable { onClickStatusRadio(holder.attendanceGroup, adapterPosition) }
        val dialogBuilder = AlertDialog.Builder(context)
        val inflater = LayoutInflater.from(context)
        val dialogView = inflater.inflate(R.layout.custom_dialog_late, null)
        dialogBuilder.setView(dialogView)
        val alertDialog = dialogBuilder.create()
        val title = dialogView.findViewById<TextView>(R.id.tvTitle)
        val message = dialogView.findViewById<TextView>(R.id.tvMessage)
        val bus = dialogView.findViewById<TextView>(R.id.tvBusDelay)
        val ceremony = dialogView.findViewById<TextView>(R.id.tvCeremony)
        val etMessage = dialogView.findViewById<EditText>(R.id.etMessage)
        val positiveAction = dialogView.findViewById<TextView>(R.id.tvPositiveAction)
        val negativeAction = dialogView.findViewById<TextView>(R.id.tvNegativeAction)
        title.text = "Remarks"
        // Each preset label copies its text into the remarks box and replaces anything typed
        // there.
        bus.setOnClickListener { etMessage.setText(bus.text) }
        ceremony.setOnClickListener { etMessage.setText(ceremony.text) }
        message.text = "Remarks"
        positiveAction.text = "Ok"
        negativeAction.text = "Cancel"
        positiveAction.setOnClickListener {
            alertDialog.dismiss()
            // Status and remarks are written to the shared list and the counts are refreshed
            // first, so a later submit sends them even when updates are off.
            students[adapterPosition].status = "late"
            students[adapterPosition].remarks = etMessage.text.toString()
            refresh.run()

            /**
             * If attendance update is allowed, update it
             */
            if (updateAllowed) {
                // Sends only this student's change. The date uses the same year-month-day form as
                // getFormattedDate, for example 2080-04-07.
                attendanceViewModel.updateAttendance(
                    students[adapterPosition].id,
                    "late",
                    etMessage.text.toString(),
                    String.format(
                        "%d-%02d-%02d",
                        selectedNepaliDate.year,
                        selectedNepaliDate.month + 1,
                        selectedNepaliDate.day
                    )
                ).observe(this, Observer {
                    // The reply's message is shown as a short toast.
                    Toast.makeText(context, it.message, Toast.LENGTH_SHORT).show()
                })
            }
        }
        negativeAction.setOnClickListener {
            alertDialog.dismiss()
            cancel.run()
        }
        alertDialog.show()
    }

    /**
     * When leave button is checked
     */
    override fun onLeaveSelected(
        adapterPosition: Int,
        holder: StudentAttendanceAdapter.StudentViewHolder
    ) {
        // Same flow as onLateSelected, but with the leave dialog and its three preset labels. The
        // stored status changes only on Ok, and Cancel restores the radio.
        if (students[adapterPosition].status == "leave") return
        val context = requireContext()
        val refresh = Runnable { updateSummaryCounts() }
        val cancel = Runnable { onClickStatusRadio(holder.attendanceGroup, adapterPosition) }
        val dialogBuilder = AlertDialog.Builder(context)
        val inflater = LayoutInflater.from(context)
        val dialogView = inflater.inflate(R.layout.custom_dialog_leave, null)
        dialogBuilder.setView(dialogView)
        val alertDialog = dialogBuilder.create()
        val title = dialogView.findViewById<TextView>(R.id.tvTitle)
        val message = dialogView.findViewById<TextView>(R.id.tvMessage)
        val etMessage = dialogView.findViewById<EditText>(R.id.etMessage)
        val sickChip = dialogView.findViewById<TextView>(R.id.tvSick)
        val ceremonyChip = dialogView.findViewById<TextView>(R.id.tvCeremony)
        val workChip = dialogView.findViewById<TextView>(R.id.tvWork)
        val positiveAction = dialogView.findViewById<TextView>(R.id.tvPositiveAction)
        val negativeAction = dialogView.findViewById<TextView>(R.id.tvNegativeAction)
        title.text = "Remarks"
        sickChip.setOnClickListener { etMessage.setText(sickChip.text) }
        ceremonyChip.setOnClickListener { etMessage.setText(ceremonyChip.text) }
        workChip.setOnClickListener { etMessage.setText(workChip.text) }
        message.text = "Remarks"
        positiveAction.text = "Ok"
        negativeAction.text = "Cancel"
        positiveAction.setOnClickListener {
            alertDialog.dismiss()
            students[adapterPosition].status = "leave"
            students[adapterPosition].remarks = etMessage.text.toString()
            refresh.run()

            /**
             * If attendance update is allowed, update it
             */
            if (updateAllowed) {
                attendanceViewModel.updateAttendance(
                    students[adapterPosition].id,
                    "leave",
                    etMessage.text.toString(),
                    String.format(
                        "%d-%02d-%02d",
                        selectedNepaliDate.year,
                        selectedNepaliDate.month + 1,
                        selectedNepaliDate.day
                    )
                ).observe(this, Observer {
                    Toast.makeText(context, it.message, Toast.LENGTH_SHORT).show()
                })
            }
        }
        negativeAction.setOnClickListener {
            alertDialog.dismiss()
            cancel.run()
        }
        alertDialog.show()
    }

    /**
     * When present button is checked
     */
    override fun onPresentSelected(
        adapterPosition: Int,
        holder: StudentAttendanceAdapter.StudentViewHolder
    ) {
        // Unlike the other three statuses, present opens no dialog, so it is applied at once and
        // any earlier remarks are cleared. It also runs when the student is already present.
        students[adapterPosition].status = "present"
        students[adapterPosition].remarks = ""

        /**
         * If attendance update is allowed, update it
         */
        if (updateAllowed) {
            attendanceViewModel.updateAttendance(
                students[adapterPosition].id,
                "present",
                "",
                String.format(
                    "%d-%02d-%02d",
                    selectedNepaliDate.year,
                    selectedNepaliDate.month + 1,
                    selectedNepaliDate.day
                )
            ).observe(this, Observer {
                Toast.makeText(requireContext(),
                        it.message,
                        Toast.LENGTH_SHORT).show()
            })
        }
        // Counts are refreshed right after the optional server call is started, not after it
        // replies.
        updateSummaryCounts()
    }

    /**
     * When absent button is checked
     */
    override fun onAbsentSelected(
        adapterPosition: Int,
        holder: StudentAttendanceAdapter.StudentViewHolder
    ) {
        // Same flow as onLateSelected, but with the absent dialog and its three preset labels.
        if (students[adapterPosition].status == "absent") return
        val context = requireContext()
        val refresh = Runnable { updateSummaryCounts() }
        val cancel = Runnable { onClickStatusRadio(holder.attendanceGroup, adapterPosition) }
        val dialogBuilder = AlertDialog.Builder(context)
        val inflater = LayoutInflater.from(context)
        val dialogView = inflater.inflate(R.layout.custom_dialog_absent, null)
        dialogBuilder.setView(dialogView)
        val alertDialog = dialogBuilder.create()
        val title = dialogView.findViewById<TextView>(R.id.tvTitle)
        val message = dialogView.findViewById<TextView>(R.id.tvMessage)
        val noInformation = dialogView.findViewById<TextView>(R.id.tvNoInformation)
        val ceremony = dialogView.findViewById<TextView>(R.id.tvCeremony)
        val work = dialogView.findViewById<TextView>(R.id.tvWork)
        val etMessage = dialogView.findViewById<EditText>(R.id.etMessage)
        val positiveAction = dialogView.findViewById<TextView>(R.id.tvPositiveAction)
        val negativeAction = dialogView.findViewById<TextView>(R.id.tvNegativeAction)
        title.text = "Remarks"
        noInformation.setOnClickListener { etMessage.setText(noInformation.text) }
        ceremony.setOnClickListener { etMessage.setText(ceremony.text) }
        work.setOnClickListener { etMessage.setText(work.text) }
        message.text = "Remarks"
        positiveAction.text = "Ok"
        negativeAction.text = "Cancel"
        positiveAction.setOnClickListener {
            alertDialog.dismiss()
            students[adapterPosition].status = "absent"
            students[adapterPosition].remarks = etMessage.text.toString()
            refresh.run()

            /**
             * If attendance update is allowed, update it
             */
            if (updateAllowed) {
                attendanceViewModel.updateAttendance(
                    students[adapterPosition].id,
                    "absent",
                    etMessage.text.toString(),
                    String.format(
                        "%d-%02d-%02d",
                        selectedNepaliDate.year,
                        selectedNepaliDate.month + 1,
                        selectedNepaliDate.day
                    )
                ).observe(this, Observer {
                    Toast.makeText(context, it.message, Toast.LENGTH_SHORT).show()
                })
            }
        }
        negativeAction.setOnClickListener {
            alertDialog.dismiss()
            cancel.run()
        }
        alertDialog.show()
    }

    // Builds the year-month-day string used for fetching and display. The zero-based month gets 1
    // added, and month and day are zero-padded, so year 2080, month 0, day 5 gives 2080-01-05.
    private fun getFormattedDate(): String {
        return String.format(
                "%d-%02d-%02d",
                selectedNepaliDate.year,
                selectedNepaliDate.month + 1, selectedNepaliDate.day)
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.dateTextView -> {
                // The picker opens on the current selection and cannot go past today's date.
                val dpd = DatePickerDialog.newInstance(
                        this,
                        selectedNepaliDate)
                dpd.version = DatePickerDialog.Version.VERSION_1
                dpd.setStyle(DialogFragment.STYLE_NO_FRAME, R.style.DatePickerTheme)
                dpd.setMaxDate(dateConverter.getTodayNepaliDate())
                dpd.show(
                        requireFragmentManager(),
                        "Datepickerdialog")
            }
            // Reloads the sheet, then fires the toggle's backdrop listener to close the filter
            // panel.
            R.id.buttonFilter -> {
                loadAttendance()
                buttonToggleFilter.performClick() // Toggle the backdrop
            }
            R.id.buttonSubmit -> {
                // Without a section the tap does nothing.
                section?.let { section ->
                    val sectionId = section.id // class - attendance taken for
                    val date = "${selectedNepaliDate.year}-${String.format(
                            "%02d", 
                            selectedNepaliDate.month + 1)}-${String.format(
                            "%02d", selectedNepaliDate.day)}"
                    // The whole roster, including every local status and remarks change, is
                    // serialized to JSON and sent in one request.
                    val json = Gson().toJson(students)
                    val attendanceObservable = MutableLiveData<AttendanceResponse>()
                    attendanceViewModel.api.create(
                            viewModel.role?.slug,
                            sectionId,
                            date, json)
                            .enqueue(AttendanceCallback(
                                    attendanceObservable))
                    // Observed with the fragment as owner. A reply with code 201 reloads the sheet
                    // from the server and shows the message in the success text of a custom toast;
                    // any other code shows it in the failure text instead.
                    attendanceObservable.observe(
                            this,
                            Observer { attendanceResponse ->
                                if (attendanceResponse != null) {
                                    val layout: View
                                    val toast: Toast
                                    if (attendanceResponse.code == 201) {
                                        loadAttendance()
                                        val inflater = context
                                                ?.getSystemService(
                                                        Context.LAYOUT_INFLATER_SERVICE)
                                                as LayoutInflater
                                        layout = inflater.inflate(
                                                R.layout.custom_layout,
                                                null
                                        )
                                        val tv = layout.findViewById<TextView>(
                                                R.id.toastMessage)
                                        val tvFail = layout.findViewById<TextView>(
                                                R.id.toastfailMessage)
                                        tv.makeVisible()
                                        tvFail.makeInvisible()
                                        tv.text = attendanceResponse.message
                                        toast = Toast(requireContext())
                                    } else {
                                        val inflater = context
                                                ?.getSystemService(
                                                        Context.LAYOUT_INFLATER_SERVICE)
                                                as LayoutInflater
                                        layout = inflater.inflate(
                                                R.layout.custom_layout,
                                                null)
                                        val tv = layout.findViewById<TextView>(
                                                R.id.toastMessage)
                                        val tvFail = layout.findViewById<TextView>(
                                                R.id.toastfailMessage)
                                        tv.makeInvisible()
                                        tvFail.makeVisible()
                                        tvFail.text = attendanceResponse.message
                                        toast = Toast(requireContext())
                                    }
                                    // Whichever branch ran, the toast shows the inflated custom
                                    // layout, centred vertically, for the long duration.
                                    toast.view = layout
                                    toast.setGravity(
                                            Gravity.CENTER_VERTICAL,
                                            0,
                                            0)
                                    toast.duration = Toast.LENGTH_LONG
                                    toast.show()
                                }
                            })
                }
            }
            R.id.nextDateImageView -> {
                // todayDate and the label use the same day-month format, so equal text means the
                // selected date is today and moving forward is refused.
                if (todayDate == dateTextView.text) {
                    showErrorToast("Attendance not allowed in future date.", context)
                    return
                }
                // The converter is given a one-based month here, matching the other formatting in
                // this class.
                val currMonthDays = dateConverter
                        .daysInMonth(
                                selectedNepaliDate.year,
                                selectedNepaliDate.month + 1)
                // The day only advances inside the current month; on the month's last day the date
                // stays the same and that day is reloaded.
                if (selectedNepaliDate.day < currMonthDays) {
                    selectedNepaliDate = NepaliDate(
                            selectedNepaliDate.year,
                            selectedNepaliDate.month,
                            selectedNepaliDate.day + 1)
                    teacherViewModel.datePicker = selectedNepaliDate
                }
                dateTextView.text = DateFormatter.toNepaliDayMonth(getFormattedDate())
                if (isWorkingDay()) loadAttendance()
            }
            R.id.previousDateImageView -> {
                // The day only moves back while it is above 1; on day 1 the date stays the same
                // and that day is reloaded.
                if (selectedNepaliDate.day > 1) {
                    selectedNepaliDate = NepaliDate(
                            selectedNepaliDate.year,
                            selectedNepaliDate.month,
                            (selectedNepaliDate.day) - 1)
                    teacherViewModel.datePicker = selectedNepaliDate
                }
                dateTextView.text = DateFormatter.toNepaliDayMonth(getFormattedDate())
                if (isWorkingDay()) loadAttendance()
            }
        }
    }

    /**
     * Called when any date is set on DatePickerDialog
     */
    override fun onDateSet(
            view: DatePickerDialog?,
            year: Int,
            monthOfYear: Int,
            dayOfMonth: Int) {
        // The picker's month is stored without adjustment, and getFormattedDate adds 1 when
        // formatting it.
        selectedNepaliDate = NepaliDate(
                year,
                monthOfYear,
                dayOfMonth)
        // Kept in the dashboard view model so the picked date survives leaving and reopening the
        // screen.
        teacherViewModel.datePicker = NepaliDate(
                year,
                monthOfYear,
                dayOfMonth)
        dateTextView.text = DateFormatter.toNepaliDayMonth(getFormattedDate())
        if (isWorkingDay()) loadAttendance()
    }

    /**
     * Updates the number for present, absent, leave, late students
     */
    private fun updateSummaryCounts() {
        // Statuses other than these four are counted in none of the totals. Example: present,
        // late, present, absent gives present 2, late 1, leave 0, absent 1.
        val presentCount = students.count { student -> student.status == "present" }
        val lateCount = students.count { student -> student.status == "late" }
        val leaveCount = students.count { student -> student.status == "leave" }
        val absentCount = students.count { student -> student.status == "absent" }
        tvPresent.text = String.format("%s", presentCount)
        tvLate.text = String.format("%s", lateCount)
        tvLeave.text = String.format("%s", leaveCount)
        tvAbsent.text = String.format("%s", absentCount)
    }

    /**
     * Checks the radio button matching the student's stored status
     */
    private fun onClickStatusRadio(radioGroup: RadioGroup, position: Int) {
        // Used as the Cancel action of the three dialogs. It re-checks the radio for the status
        // still stored, since Cancel leaves the data unchanged. Any status other than leave,
        // absent or late maps to present and has its remarks cleared.
        val status = students[position].status
        val checkedRadioId: Int = when (status) {
            "leave" -> R.id.rbLeave
            "absent" -> R.id.rbAbsent
            "late" -> R.id.rbLate
            else -> {
                students[position].remarks = ""
                R.id.rbPresent
            }
        }
        radioGroup.check(checkedRadioId)
        // Counts are recomputed so they match the restored radio.
        updateSummaryCounts()
    }

    /** Function to check if it's a working day  **/
    private fun isWorkingDay(): Boolean {
        // Like daysInMonth above, this call receives the month as one-based (month + 1).
        val dayOfWeek = dateConverter.getDayOfWeek(
                selectedNepaliDate.year,
                selectedNepaliDate.month + 1,
                selectedNepaliDate.day)
        // When getDayOfWeek returns 7, the day is handled as a holiday. The warning is shown, the
        // roster and adapter are emptied and submit is hidden, and callers then skip loading.
        val holidayDay = if (dayOfWeek == 7) {
            warningHolder.makeVisible()
            students.clear()
            adapter?.clearStudents()
            buttonSubmit.makeInvisible()
            return false
        } else true
        return holidayDay
    }
}
