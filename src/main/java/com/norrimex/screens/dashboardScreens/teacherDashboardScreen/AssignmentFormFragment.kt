/*
 * Runs a teacher's form for creating an assignment for the grade and section passed in the
 * fragment arguments, with a subject spinner, two date fields, a title, a description and optional
 * images. onActivityCreated reads the arguments, sets up the toolbar and spinner and prefills both
 * dates, and onClick then opens the date pickers, starts the image picker behind a storage
 * permission check, or validates and submits the form. Picked images are resized into files kept
 * in resizedImages. On submit every field becomes a text/plain multipart body, the images become
 * document[] parts, and the LiveData from AssignmentViewModel.createAssignment is observed for the
 * reply. A reply with code 201 shows a success toast and navigates up, while any other reply that
 * carries a message shows an error toast.
 */
package com.norrimex.screens.dashboardScreens.teacherDashboardScreen

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ProgressBar
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.transition.TransitionInflater

import com.norrimex.MainViewModel
import com.norrimex.api.models.GradeModel
import com.norrimex.api.models.SectionModel
import com.norrimex.api.models.SubjectModel
import com.norrimex.viewmodel.ViewModelFactory
import com.norrimex.helpers.DateFormatter
import com.norrimex.helpers.makeInvisible
import com.norrimex.helpers.makeVisible
import com.norrimex.helpers.showErrorToast
import com.norrimex.helpers.showSuccessToast
import com.norrimex.nepalidatepicker.DatePicker.DatePickerDialog
import com.norrimex.nepalidatepicker.NepaliDateConverter
import com.norrimex.northpointschooledu.R
import com.norrimex.screens.academicScreens.viewmodels.AssignmentViewModel
import com.norrimex.screens.dashboardScreens.teacherDashboardScreen.adapter.SubjectSpinnerAdapter2
import com.esafirm.imagepicker.features.ImagePicker
import com.esafirm.imagepicker.model.Image
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText

import me.echodev.resizer.Resizer

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody

import pub.devrel.easypermissions.AfterPermissionGranted
import pub.devrel.easypermissions.EasyPermissions

import java.io.File
import java.net.URLConnection
import java.util.Calendar

/**
 * Acts as the click listener for the two date fields, the create button and the document icon, and
 * as the date-set listener for both date pickers, which onDateSet tells apart by the dialog tag.
 */
class AssignmentFormFragment : Fragment(), View.OnClickListener,
    DatePickerDialog.OnDateSetListener {
    /**
     * grade, section and subjects are lateinit and are only assigned from the arguments in
     * onActivityCreated, so reading them earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var grade: GradeModel
    private lateinit var section: SectionModel
    /**
     * Set by the spinner listener on each selection change, but the submit path reads the
     * spinner's selected item directly rather than this field.
     */
    private var subject: SubjectModel? = null
    private lateinit var subjects: ArrayList<SubjectModel>
    /**
     * Assigned in onCreateView from the activity-scoped provider, so it is the same MainViewModel
     * instance that other fragments of that activity get.
     */
    private lateinit var viewModel: MainViewModel
    /**
     * Built lazily on the first create click, so viewModel must already be set and viewModel.batch
     * must be non-null at that moment, or the !! throws NullPointerException.
     */
    private val assignmentViewModel by lazy {
        ViewModelProvider(this, ViewModelFactory {
            AssignmentViewModel(
                viewModel.token,
                viewModel.batch!!
            )
        }).get(AssignmentViewModel::class.java)
    }
    private lateinit var dateConverter: NepaliDateConverter
    /**
     * Both dates stay empty until onActivityCreated prefills them, after which onDateSet
     * overwrites them with DateFormatter.formatDate output when a picker returns.
     */
    private var assignmentDate = ""
    private var submissionDate = ""
    /**
     * Becomes non-null once a pick returns RESULT_OK, and on submit it only decides whether image
     * parts are sent or null is passed instead.
     */
    private var selectedImages: List<Image>? = null
    /**
     * Cleared and rebuilt from resizedImages on every submit that has images, so parts from an
     * earlier attempt are not sent twice.
     */
    private var documentParts = arrayListOf<MultipartBody.Part>()
    /**
     * Each successful pick appends to this list without clearing it, so picking 2 images and then
     * 3 more leaves 5 files, and the label reads "5 images selected".
     */
    private var resizedImages = arrayListOf<File>()

    /**
     * EasyPermissions calls this method again once every permission asked for under request code
     * 101 is granted, so the picker opens without a second tap.
     */
    @AfterPermissionGranted(101)
    private fun browseDocuments() {
        // Throws if the fragment is not attached, because context is null then.
        val context = context!!
        if (EasyPermissions.hasPermissions(
                context,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
        ) {
            // Multi-select picker; its result comes back to onActivityResult under request code
            // 111.
            ImagePicker.create(this).multi()
                .start(111)
        } else {
            // Asks for both storage permissions under code 101 and shows the given text as the
            // rationale when the system calls for one.
            EasyPermissions.requestPermissions(
                this,
                "Access for Storage!",
                101,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwarding the result to EasyPermissions is what lets it invoke the
        // @AfterPermissionGranted(101) method after a grant.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        if (activity != null) {
            // Uses the activity as the ViewModelStore owner, and without an attached activity the
            // fragment stops with an exception instead of inflating.
            viewModel = ViewModelProvider(activity!!).get(MainViewModel::class.java)
        } else throw Exception("Invalid Activity")
        return inflater.inflate(R.layout.fragment_assignment_form, container, false)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only the image picker code 111 is handled here, and every other request code is passed
        // on to the superclass.
        when (requestCode) {
            111 -> {
                if (resultCode == Activity.RESULT_OK) {
                    selectedImages = ImagePicker.getImages(data)
                    selectedImages?.let {
                        // Each image is resized synchronously on the calling thread with target
                        // length 1080, quality 80 and JPEG output, and the file is named "hw" plus
                        // the current millisecond time.
                        it.forEach { image ->
                            val resizedImage = Resizer(context)
                                .setTargetLength(1080)
                                .setQuality(80)
                                .setOutputFormat("JPEG")
                                .setOutputFilename("hw" + System.currentTimeMillis())
                                .setSourceImage(File(image.path))
                                .resizedFile
                            resizedImages.add(resizedImage)
                        }
                        // Shows the total count in resizedImages, which includes files from
                        // earlier picks, not only from this one.
                        requireView().findViewById<TextView>(R.id.documentTextView).text =
                            "${resizedImages.size} images selected"
                    }
                } else {
                    // Any result other than RESULT_OK, including a cancelled pick, shows this
                    // toast and leaves the earlier selections as they were.
                    Toast.makeText(context, "Failed to pick document", Toast.LENGTH_SHORT)
                        .show()
                }
            }
            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        sharedElementEnterTransition = TransitionInflater.from(requireContext()).inflateTransition(android.R.transition.move)
        dateConverter = NepaliDateConverter()

        // The arguments must carry grade, section and subjects, or the !! throws. If arguments is
        // null the whole block is skipped, and the first read of grade below then throws.
        arguments?.let {
            grade = it.getParcelable("grade")!!
            section = it.getParcelable("section")!!
            subjects = it.getParcelableArrayList("subjects")!!
        }

        // The cast throws ClassCastException if the host activity is not an AppCompatActivity.
        val activity = activity as AppCompatActivity
        activity.setSupportActionBar(requireView().findViewById<Toolbar>(R.id.toolbar))
        activity.supportActionBar?.let {
            it.setDisplayHomeAsUpEnabled(true)
            it.title = "Create Assignment"
        }
        requireView().findViewById<TextView>(R.id.tvGrade).text = grade.name
        requireView().findViewById<TextView>(R.id.tvSection).text = section.name

        // The adapter is built from the same subjects list that onItemSelected indexes, so a
        // spinner position maps directly to subjects[position].
        requireView().findViewById<Spinner>(R.id.subjectSpinner).adapter =
            SubjectSpinnerAdapter2(subjects)
        requireView().findViewById<Spinner>(R.id.subjectSpinner).onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onNothingSelected(parent: AdapterView<*>?) {
                    // DO nothing
                }

                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    subject = subjects[position]
                }
            }
        requireView().findViewById<TextInputEditText>(R.id.submissionDateTextView)
            .setOnClickListener(this)
        requireView().findViewById<TextInputEditText>(R.id.assignmentDateTextView)
            .setOnClickListener(this)
        requireView().findViewById<MaterialButton>(R.id.createButton).setOnClickListener(this)
        requireView().findViewById<AppCompatImageView>(R.id.documentImageView)
            .setOnClickListener(this)
        // The assignment date defaults to today and the submission date to tomorrow, so the forms
        // are prefilled before any picker is opened.
        val nepaliDate = dateConverter.todayNepaliDate
        assignmentDate = DateFormatter.formatDatePicker(nepaliDate)
        // Calendar.add rolls over month and year boundaries, so on the last day of a Gregorian
        // month tomorrow falls in the next month before it is converted.
        val nepaliDate2 = dateConverter.getNepaliDate(Calendar.getInstance().apply { add(Calendar.DATE, 1) })
        submissionDate = DateFormatter.formatDatePicker(nepaliDate2)
        requireView().findViewById<TextInputEditText>(R.id.assignmentDateTextView)
            .setText(DateFormatter.toNepaliDayMonth(assignmentDate))
        requireView().findViewById<TextInputEditText>(R.id.submissionDateTextView)
            .setText(DateFormatter.toNepaliDayMonth(submissionDate))
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.assignmentDateTextView, R.id.submissionDateTextView -> {
                // The picker always opens at today, not at the current date. Tag "1" routes the
                // chosen date to assignmentDate in onDateSet, and tag "2" to submissionDate.
                val nepaliDate = NepaliDateConverter().todayNepaliDate
                // The month from the Nepali date is passed as it stands, while onDateSet adds 1 to
                // the month the picker reports before formatting it.
                val datePickerDialog = DatePickerDialog.newInstance(
                    this,
                    nepaliDate.year,
                    nepaliDate.month,
                    nepaliDate.day
                )
                datePickerDialog.setStyle(0, R.style.DatePickerTheme)
                // fragmentManager!! throws if the fragment is not attached.
                datePickerDialog.show(fragmentManager!!, if (v.id == R.id.assignmentDateTextView) "1" else "2")
            }

            R.id.createButton -> {
                // Checks run in a fixed order (title, description, assignment date, submission
                // date), and only the first failing one shows a toast, so an empty title and an
                // empty description together only show "Enter Title". Because the text is trimmed,
                // whitespace alone counts as empty.
                var validated = true
                if (requireView().findViewById<TextInputEditText>(R.id.titleEditText).text?.trim()
                        ?.isEmpty() == true
                ) {
                    Toast.makeText(context, "Enter Title", Toast.LENGTH_SHORT).show()
                    validated = false
                } else if (requireView().findViewById<TextInputEditText>(R.id.descriptionEditText).text?.trim()
                        ?.isEmpty() == true
                ) {
                    Toast.makeText(
                        context,
                        "Enter Description",
                        Toast.LENGTH_SHORT
                    ).show()
                    validated = false
                } else if (assignmentDate.isEmpty()) {
                    Toast.makeText(
                        context,
                        "Select Assignment Date",
                        Toast.LENGTH_SHORT
                    ).show()
                    validated = false
                } else if (submissionDate.isEmpty()) {
                    Toast.makeText(
                        context,
                        "Select Submission Date",
                        Toast.LENGTH_SHORT
                    ).show()
                    validated = false
                }

                if (validated) {
                    // If the spinner has no selection, selectedSubject is null, and
                    // selectedSubject?.id.toString() then produces the text "null" for the subject
                    // field.
                    val selectedSubject = requireView().findViewById<Spinner>(R.id.subjectSpinner)
                        .selectedItem?.let { it as SubjectModel }
                    // The logged-in user and its id must be non-null here, otherwise the !! throws
                    // before anything is sent.
                    val teacherId = viewModel.user?.id!!
                    val sectionBody = RequestBody.create(
                        "text/plain".toMediaType(),
                        this.section.id.toString()
                    )
                    val subjectBody =
                        RequestBody.create("text/plain".toMediaType(), selectedSubject?.id.toString())
                    val titleBody = RequestBody.create(
                        "text/plain".toMediaTypeOrNull(),
                        requireView().findViewById<TextInputEditText>(R.id.titleEditText).text.toString()
                            .trim()
                    )
                    val descriptionBody = RequestBody.create(
                        "text/plain".toMediaTypeOrNull(),
                        requireView().findViewById<TextInputEditText>(R.id.descriptionEditText).text.toString()
                            .trim()
                    )
                    val startDateBody = RequestBody.create("text/plain".toMediaType(), assignmentDate)
                    val endDateBody = RequestBody.create("text/plain".toMediaType(), submissionDate)
                    val teacherBody = RequestBody.create("text/plain".toMediaType(), teacherId.toString())
                    // Every new assignment is sent with status "0".
                    val statusBody = RequestBody.create("text/plain".toMediaType(), "0")
                    // Hiding the button while the loader shows keeps a second create click from
                    // starting another request until the observer resets both views.
                    requireView().findViewById<ProgressBar>(R.id.loadingProgressBar).visibility =
                        View.VISIBLE
                    requireView().findViewById<MaterialButton>(R.id.createButton).visibility =
                        View.INVISIBLE
                    // The role slug must be non-null when a request is sent, because both branches
                    // below apply !! to it.
                    val slug = viewModel.role?.slug
                    // Both branches call the same method with the same text bodies and differ only
                    // in passing the rebuilt image parts or null.
                    if (selectedImages != null) {
                        documentParts.clear()
                        for (i in 0 until resizedImages.size) {
                            // A file URI is built from the path so that URLConnection's file name
                            // map can pick a content type from the file's extension.
                            val fileUri = "file://" + resizedImages[i].absolutePath
                            val fileNameMap = URLConnection.getFileNameMap()
                            var mimeType =
                                fileNameMap.getContentTypeFor(fileUri)
                            val requestFile =
                                RequestBody.create(mimeType.toMediaTypeOrNull(), resizedImages[i])
                            // Each file is sent under the repeated form field name "document[]"
                            // with its own file name.
                            documentParts.add(
                                MultipartBody.Part.createFormData(
                                    "document[]",
                                    resizedImages[i].name,
                                    requestFile
                                )
                            )
                        }

                        // The observer is tied to the fragment's lifecycle, and on each emitted
                        // reply it first restores the loader and the button.
                        assignmentViewModel.createAssignment(
                            slug!!, titleBody, descriptionBody, subjectBody, teacherBody,
                            sectionBody, startDateBody, endDateBody, statusBody, documentParts
                        )
                            .observe(this, Observer { response ->
                                requireView().findViewById<ProgressBar>(R.id.loadingProgressBar).makeInvisible()
                                requireView().findViewById<MaterialButton>(R.id.createButton).makeVisible()

                                // A reply with no message only restores the views. With a message,
                                // code 201 shows a success toast and navigates back up, and any
                                // other code shows the message as an error.
                                if (response.message != null) {
                                    if (response.code == 201)
                                        showSuccessToast(
                                            response.message,
                                            context
                                        )
                                    else
                                        showErrorToast(
                                            response.message,
                                            context
                                        )
                                    if (response.code == 201)
                                        findNavController().navigateUp()
                                }
                            })
                    } else {
                        // Without picked images, null is passed in place of the document parts.
                        assignmentViewModel.createAssignment(
                            slug!!, titleBody, descriptionBody, subjectBody, teacherBody,
                            sectionBody, startDateBody, endDateBody, statusBody, null
                        )
                            .observe(this, Observer { response ->
                                requireView().findViewById<ProgressBar>(R.id.loadingProgressBar).visibility =
                                    View.INVISIBLE
                                requireView().findViewById<MaterialButton>(R.id.createButton).visibility =
                                    View.VISIBLE
                                if (response.message != null) {
                                    if (response.code == 201)
                                        showSuccessToast(
                                            response.message,
                                            context
                                        )
                                    else
                                        showErrorToast(
                                            response.message,
                                            context
                                        )
                                    if (response.code == 201)
                                        findNavController().navigateUp()
                                }
                            })
                    }

                }
            }
            R.id.documentImageView -> {
                // Opens the picker at once if storage is already granted, otherwise asks for
                // permission first.
                browseDocuments()
            }
        }
    }

    override fun onDateSet(view: DatePickerDialog, year: Int, monthOfYear: Int, dayOfMonth: Int) {
        // The tag is the one passed to show in onClick, and a dialog with any other tag changes
        // nothing.
        when (view.tag) {
            "1" -> {
                // The picker's month is zero-based, so a reported 0 reaches formatDate as 1, and
                // the stored date keeps the formatDate layout while the field shows it as a Nepali
                // day and month.
                assignmentDate =
                    DateFormatter.formatDate(
                        year,
                        monthOfYear + 1,
                        dayOfMonth
                    )
                requireView().findViewById<TextInputEditText>(R.id.assignmentDateTextView)
                    .setText(DateFormatter.toNepaliDayMonth(assignmentDate))
            }

            "2" -> {
                submissionDate =
                    DateFormatter.formatDate(
                        year,
                        monthOfYear + 1,
                        dayOfMonth
                    )
                requireView().findViewById<TextInputEditText>(R.id.submissionDateTextView)
                    .setText(DateFormatter.toNepaliDayMonth(submissionDate))
            }
        }
    }

}
