/*
 * Lets a teacher edit an existing assignment. The form is filled from the fragment arguments, the
 * user may change subject, dates, title and description, and may attach images that are resized to
 * JPEG before a multipart update goes out through AssignmentViewModel. onCreateView fetches the
 * activity-scoped MainViewModel, and onActivityCreated reads the arguments, fills the views and
 * seeds both date fields. onClick sends date fields to a Nepali date picker, the document icon to
 * a permission check and image picker, and the update button to validation and upload. onDateSet
 * and onActivityResult write the state that the update reads, so onActivityCreated must finish
 * before any click.
 */
package com.norrimex.screens.dashboardScreens.teacherDashboardScreen

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.norrimex.MainViewModel
import com.norrimex.northpointschooledu.R.id as ViewIds
import com.norrimex.api.models.AssignmentModel
import com.norrimex.api.models.SubjectModel
import com.norrimex.viewmodel.ViewModelFactory
import com.norrimex.helpers.DateFormatter
import com.norrimex.nepalidatepicker.DatePicker.DatePickerDialog
import com.norrimex.nepalidatepicker.NepaliDateConverter
import com.norrimex.northpointschooledu.R
import com.norrimex.screens.academicScreens.viewmodels.AssignmentViewModel
import com.norrimex.screens.dashboardScreens.teacherDashboardScreen.adapter.SubjectSpinnerAdapter2
import com.esafirm.imagepicker.features.ImagePicker
import com.esafirm.imagepicker.model.Image
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody

import pub.devrel.easypermissions.AfterPermissionGranted
import pub.devrel.easypermissions.EasyPermissions

import me.echodev.resizer.Resizer

import java.io.File
import java.net.URLConnection

/**
 * The fragment is itself the click listener and the date-set listener, so one onClick serves all
 * four clickable views and one onDateSet serves both pickers.
 */
class AssignmentEditFormFragment : Fragment(), View.OnClickListener, DatePickerDialog.OnDateSetListener {
    /**
     * Activity-scoped view model assigned in onCreateView; it supplies the token, batch and user
     * id used when building the update request.
     */
    private  lateinit var viewModel: MainViewModel
    /**
     * Filled from the "assignment" argument in onActivityCreated; its fields prefill the form and
     * its id names the record that is updated.
     */
    private lateinit var assignment: AssignmentModel
    private   var position: Int = 0
    /**
     * Written by the spinner listener; the update reads the spinner's selectedItem directly
     * instead of this field.
     */
    private   var selectedSubject: SubjectModel? = null
    /**
     * Built lazily on first use, which is the first update tap, so viewModel must already be set
     * and viewModel.batch must be non-null then or the !! throws.
     */
    private val assignmentViewModel: AssignmentViewModel by lazy {
        ViewModelProvider(
            this,
            ViewModelFactory { AssignmentViewModel(viewModel.token, viewModel.batch!!) }).get(
            AssignmentViewModel::class.java
        )
    }
    /**
     * Both dates are set from the stored assignment in onActivityCreated. They change only through
     * onDateSet.
     */
    private var submissionDate: String = ""
    private var assignmentDate: String = ""
    /**
     * Read from the "sectionId" argument and sent unchanged as a text part; stays 0 if the
     * argument is absent.
     */
    private var sectionId: Long = 0
    var subjects = ArrayList<SubjectModel>()
    /**
     * Stays null until an image pick returns RESULT_OK; once non-null, the update takes the branch
     * that attaches documents.
     */
    private var selectedImages: MutableList<Image>? = null
    /**
     * Each successful pick appends its resized files here; all of them become document parts on
     * update, and the selected-count text is this list's size.
     */
    private val resizedImages = ArrayList<File>()
    /**
     * Rebuilt from resizedImages on every update tap that has documents.
     */
    private val documentParts = ArrayList<MultipartBody.Part>()
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The MainViewModel is shared with the host activity; with no attached activity the view
        // cannot be built and an exception is thrown.
        viewModel = activity?.let {
            ViewModelProvider(it).get(MainViewModel::class.java)
        } ?: kotlin.run { throw Exception("Invalid Activity") }

        return inflater.inflate(R.layout.fragment_assignment_edit_form, container, false)
    }

    /**
     * Handles the result of the image picker launched with request code 111 in browseDocuments;
     * any other request code goes to the superclass.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            111 -> {
                if (resultCode == Activity.RESULT_OK) {
                    selectedImages = ImagePicker.getImages(data)
                    selectedImages?.let { images ->
                        for (i in images) {
                            // Each picked image is scaled so its longer side targets 1080, saved
                            // as JPEG at quality 80, and the new File is kept for upload.
                            val imageFile =
                                Resizer(requireContext()).setTargetLength(1080).let { resizer ->
                                    resizer.setQuality(80)
                                    val withFormat = resizer.setOutputFormat("JPEG")
                                    // The output name is "hw" plus the current time in
                                    // milliseconds, so files from different moments get different
                                    // names.
                                    val withName = withFormat.setOutputFilename("hw${System.currentTimeMillis()}")
                                    withName.setSourceImage(File(i.path))
                                    withName.resizedFile
                                }
                            resizedImages.add(imageFile)
                        }
                    }

                    // The count covers every file resized so far: picking 3 images and later 2
                    // more shows "5 images selected".
                    val text = "%s images selected".format(resizedImages.size)

                    requireView().findViewById<TextView>(ViewIds.documentTextView)
                        .setText(text)
                } else {
                    // On cancel or failure the earlier selection and resized files are kept as
                    // they were.
                    Toast.makeText(requireContext(), "Failed to pick document", Toast.LENGTH_SHORT)
                        .show()
                }
            }

            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Reads the arguments "assignment", "subjects", "position" and "sectionId", sets up the
     * toolbar and spinner, prefills every field and registers this fragment as the click listener.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        try {
            arguments?.let { bundle ->
                assignment = bundle.getParcelable<AssignmentModel>("assignment")!!
                subjects =
                    bundle.getParcelableArrayList("subjects")!!
                position = bundle.getInt("position")
                sectionId = bundle.getLong("sectionId")

            }
        } catch (e: Exception) {
        }
        // The cast requires the host to be an AppCompatActivity; the layout's toolbar becomes the
        // action bar with an up arrow.
        val activity = activity as AppCompatActivity
        activity.setSupportActionBar(requireView().findViewById<Toolbar>(ViewIds.toolbar))
        activity.supportActionBar?.setDisplayHomeAsUpEnabled(true)
        val actionBar = activity.supportActionBar
        actionBar?.title = "Edit Assignment"

        // The spinner lists the subjects passed in the arguments, in their given order.
        requireView().findViewById<Spinner>(ViewIds.subjectSpinner).adapter =
            SubjectSpinnerAdapter2(subjects)
        // the edited assignment's own subject is selected, so an update keeps it
        requireView().findViewById<Spinner>(ViewIds.subjectSpinner)
            .setSelection(subjects.indexOfFirst { it.id == assignment.subject_id }.coerceAtLeast(0))
        requireView().findViewById<Spinner>(ViewIds.subjectSpinner).onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    // This position is the spinner row index, which shadows the fragment's own
                    // position field.
                    selectedSubject = subjects[position]
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {}

            }

        // These show the stored dates, which are also what gets sent unless new ones are picked.
        requireView().findViewById<TextInputEditText>(ViewIds.assignmentDateTextView).text =
            SpannableStringBuilder(assignment.assigned_date)
        requireView().findViewById<TextInputEditText>(ViewIds.submissionDateTextView).text =
            SpannableStringBuilder(assignment.submission_date)
        requireView().findViewById<TextInputEditText>(ViewIds.titleEditText).text =
            SpannableStringBuilder(assignment.title)
        requireView().findViewById<TextInputEditText>(ViewIds.descriptionEditText).text =
            SpannableStringBuilder(assignment.description)
        requireView().findViewById<TextView>(ViewIds.documentTextView).text =
            assignment.title

        requireView().findViewById<TextInputEditText>(ViewIds.submissionDateTextView)
            .setOnClickListener(this)
        requireView().findViewById<TextInputEditText>(ViewIds.assignmentDateTextView)
            .setOnClickListener(this)
        requireView().findViewById<MaterialButton>(ViewIds.updateButton).setOnClickListener(this)
        requireView().findViewById<AppCompatImageView>(ViewIds.documentImageView).setOnClickListener(this)

        // The form sends the stored dates unless the user picks new dates.
        assignmentDate = assignment.assigned_date ?: ""
        submissionDate = assignment.submission_date ?: ""
    }

    /**
     * Two when blocks run in turn: the first handles the date fields and the document icon, and
     * the second handles only the update button.
     */
    override fun onClick(view: View?) {

        when (view?.id) {
            R.id.submissionDateTextView, R.id.assignmentDateTextView -> {
                // Both pickers open on today's Nepali date, not on the stored date shown in the
                // field.
                val nepaliDate = NepaliDateConverter().todayNepaliDate
                val datePickerDialog = DatePickerDialog.newInstance(
                    this@AssignmentEditFormFragment,
                    nepaliDate.year,
                    nepaliDate.month,
                    nepaliDate.day
                ).apply {
                    setStyle(0, R.style.DatePickerTheme)
                }
                // The tag is how onDateSet knows which date to store: "1" the assignment date, "2"
                // the submission date.
                datePickerDialog.show(fragmentManager!!, if (view?.id == R.id.assignmentDateTextView) "1" else "2")
            }
            // Opening the picker may first ask for storage permission; see browseDocuments.
            R.id.documentImageView -> {
                browseDocuments()
            }
            else -> {}
        }
        // A null view ends the click here, so the update block only runs with a real view id.
        val id: Int? = view?.id ?: return

        when (id) {
            R.id.updateButton -> {

                // Trimmed text, so a title of only spaces counts as empty and is rejected.
                val title = requireView()
                    .findViewById<TextInputEditText>(ViewIds.titleEditText)
                    .text?.trim()

                // Checks run in order: title, description, assignment date, submission date. The
                // first failure shows a toast and nothing is sent.
                when {
                    title?.isEmpty() == true -> {
                        Toast.makeText(requireContext(), "Enter Title", Toast.LENGTH_SHORT).show()
                    }
                    else -> {

                        val description = requireView()
                            .findViewById<TextInputEditText>(ViewIds.descriptionEditText)
                            .text?.trim()

                        when {
                            description?.isEmpty() == true -> {
                                Toast.makeText(
                                    requireContext(),
                                    "Enter Description",
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                            // The dates were seeded from the stored assignment, so this fires only
                            // if the stored value was null or empty and no new date was picked.
                            assignmentDate.isEmpty() -> {
                                Toast.makeText(
                                    requireContext(),
                                    "Select Assignment Date",
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                            submissionDate.isEmpty() -> {
                                Toast.makeText(
                                    requireContext(),
                                    "Select Submission Date",
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                            else -> {

                                // The subject sent is whatever the spinner shows now, which starts
                                // at the assignment's own subject or at the first row if that id
                                // is not in the list.
                                val subjectModel =
                                    requireView().findViewById<Spinner>(ViewIds.subjectSpinner).selectedItem as SubjectModel?
                                val sectionId_ = RequestBody.create(
                                    "text/plain".toMediaType(), sectionId.toString()
                                )
                                // Requires a logged-in user with a non-null id in MainViewModel,
                                // otherwise the !! throws.
                                val teacherBody = RequestBody.create(
                                    "text/plain".toMediaType(), viewModel.user!!.id!!.toString()
                                )
                                // With no spinner item selected, subjectModel is null and the
                                // string "null" is sent.
                                val subjectId = RequestBody.create(
                                    "text/plain".toMediaType(), subjectModel?.id.toString()
                                )
                                // The title and description are sent after trimming, as plain-text
                                // parts.
                                val titleBody = RequestBody.create("text/plain".toMediaTypeOrNull(), title.toString())
                                val descriptionBody = RequestBody.create(
                                    "text/plain".toMediaTypeOrNull(), description.toString()
                                )
                                val startDateBody = RequestBody.create(
                                    "text/plain".toMediaType(), assignmentDate
                                )
                                val endDateBody = RequestBody.create(
                                    "text/plain".toMediaType(), submissionDate
                                )
                                // Every update sends a status of "0" as a text part.
                                val statusBody = RequestBody.create(
                                    "text/plain".toMediaType(), "0"
                                )
                                // The value "put" is sent as a text part named method, alongside
                                // the other fields.
                                val method = RequestBody.create(
                                    "text/plain".toMediaType(), "put"
                                )


                                when{
                                    // Documents are attached only after a pick has succeeded at
                                    // least once; otherwise the update is sent with null for
                                    // documents.
                                    selectedImages != null -> {
                                        // Clearing first stops repeated update taps from sending
                                        // the same file twice.
                                        documentParts.clear()
                                        repeat(resizedImages.size) { index ->
                                            val file = resizedImages[index].absolutePath
                                            val file2 = resizedImages[index]
                                            // The content type is looked up from the file path
                                            // through the platform's file-name map, and each
                                            // file's bytes form the part body.
                                            val fileRequestBody: RequestBody =
                                                RequestBody.create(
                                                    URLConnection.getFileNameMap().getContentTypeFor("file://$file").toMediaTypeOrNull(),
                                                    file2
                                                )
                                            // Each part uses its own resized file's name as its
                                            // file name.
                                            documentParts.add(
                                                MultipartBody.Part.createFormData(
                                                    "document[]",
                                                    file2.name,
                                                    fileRequestBody
                                                )
                                            )
                                        }

                                        // All parts are passed to the view model; the returned
                                        // LiveData is observed for the view's lifetime, so results
                                        // after the view is destroyed are not shown.
                                        assignmentViewModel.updateAssignment(
                                            assignment.id,
                                            titleBody,
                                            descriptionBody,
                                            subjectId,
                                            teacherBody,
                                            sectionId_,
                                            startDateBody,
                                            endDateBody,
                                            statusBody,
                                            method,
                                            documentParts
                                        ).observe(viewLifecycleOwner, Observer { response ->
                                            when (response.message) {
                                                // A response with no message shows nothing.
                                                null -> {
                                                }
                                                else -> {
                                                    val dialogView = LayoutInflater.from(requireContext())
                                                        .inflate(R.layout.success_dialog, null)
                                                    val message = response.message
                                                    val builder =
                                                        AlertDialog.Builder(requireContext())
                                                            .setView(dialogView)

                                                    // The dialog cannot be dismissed by back or an
                                                    // outside tap, so the OK button is the only way to
                                                    // close it.
                                                    builder.setCancelable(false)

                                                    val alertDialog = builder.show()
                                                    dialogView.findViewById<TextView>(ViewIds.message)
                                                        .text = message
                                                    // Only code 201 counts as success; any other code
                                                    // turns the dialog's status area red.
                                                    if (response.code != 201) {
                                                        dialogView.findViewById<View>(ViewIds.statusDialog)
                                                            .setBackgroundColor(
                                                                Color.parseColor(
                                                                    "#F44336"
                                                                )
                                                            )
                                                    }
                                                    dialogView.findViewById<MaterialButton>(ViewIds.ok).setOnClickListener {
                                                        alertDialog.dismiss()
                                                        // On success, OK closes the dialog and leaves the
                                                        // form; on failure it only closes the dialog, so the
                                                        // user can correct and retry.
                                                        if (response.code == 201) {
                                                            activity?.onBackPressed()
                                                        }
                                                    }
                                                }
                                            }
                                        })


                                    }
                                    else -> {
                                        // Same request without documents; the existing attachments
                                        // are not re-sent from this form.
                                        assignmentViewModel.updateAssignment(
                                            assignment.id,
                                            titleBody,
                                            descriptionBody,
                                            subjectId,
                                            teacherBody,
                                            sectionId_,
                                            startDateBody,
                                            endDateBody,
                                            statusBody,
                                            method,
                                            null
                                        ).observe(viewLifecycleOwner, Observer { response ->
                                            when (response.message) {
                                                // Same handling as the document branch: a null
                                                // message shows no dialog.
                                                null -> {
                                                }
                                                else -> {
                                                    val dialogView = LayoutInflater.from(requireContext())
                                                        .inflate(R.layout.success_dialog, null)
                                                    val message = response.message
                                                    val builder =
                                                        AlertDialog.Builder(requireContext())
                                                            .setView(dialogView)

                                                    builder.setCancelable(false)

                                                    val alertDialog = builder.show()
                                                    dialogView.findViewById<TextView>(ViewIds.message)
                                                        .text = message
                                                    // Any code other than 201 shows the red status
                                                    // background here too.
                                                    if (response.code != 201) {
                                                        dialogView.findViewById<View>(ViewIds.statusDialog)
                                                            .setBackgroundColor(
                                                                Color.parseColor(
                                                                    "#F44336"
                                                                )
                                                            )
                                                    }
                                                    dialogView.findViewById<MaterialButton>(ViewIds.ok).setOnClickListener {
                                                        alertDialog.dismiss()
                                                        // Going back happens only after a 201 response.
                                                        if (response.code == 201) {
                                                            activity?.onBackPressed()
                                                        }
                                                    }
                                                }
                                            }
                                        })
                                    }
                                }
                            }
                        }
                    }
                }

            }
        }

    }

    /**
     * EasyPermissions calls this method again once every permission requested with code 101 is
     * granted, so the picker opens without a second tap.
     */
    @AfterPermissionGranted(101)
    private fun browseDocuments() {
        // The permissions are checked and requested as one set.
        val perms = storagePermissions
        if (EasyPermissions.hasPermissions(requireContext(), *perms)) {
            // Multi-select picker whose result comes back to onActivityResult under request code
            // 111.
            ImagePicker.create(this).multi().start(111)
        } else {
            // Request code 101 links the grant back to the annotation on this method.
            EasyPermissions.requestPermissions(this, "Access for Storage!", 101, *perms)
        }
    }

    /**
     * Initialized when the fragment is constructed, so it is ready before any click, though it is
     * declared below browseDocuments.
     */
    private val storagePermissions =
        arrayOf(
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        EasyPermissions.onRequestPermissionsResult(
            requestCode,
            permissions,
            grantResults,
            this@AssignmentEditFormFragment
        )
    }

    /**
     * The dialog tag set in onClick picks which date is stored; any other tag is ignored.
     */
    override fun onDateSet(dateDialog: DatePickerDialog, yy: Int, mm: Int, dd: Int) {
        when (dateDialog.tag) {
            "2" -> {
                // The month from the picker is increased by one before formatting, so a picked
                // month of 0 is passed to formatDate as 1; the field then shows the day-and-month
                // form, while the full formatted date is kept for the update.
                submissionDate = DateFormatter.formatDate(yy, mm.plus(1), dd)
                requireView().findViewById<TextInputEditText>(ViewIds.submissionDateTextView)
                    .setText(DateFormatter.toNepaliDayMonth(submissionDate))
            }
            "1" -> {
                // Same steps as the submission date: the full date is stored for the request, and
                // the field shows only day and month.
                assignmentDate = DateFormatter.formatDate(yy, mm.plus(1), dd)
                requireView().findViewById<TextInputEditText>(ViewIds.assignmentDateTextView)
                    .setText(DateFormatter.toNepaliDayMonth(assignmentDate))
            }
            else -> {}
        }

    }
}
