/*
 * Shows one assignment to a guardian and lets them submit picked images against it for a child.
 * onActivityCreated reads the "assignment" and "child" arguments, fills the toolbar title, the
 * HTML description and the document list, and wires the submit button to a dialog. In the dialog,
 * the image icon goes through a storage permission check to the image picker. onActivityResult
 * resizes the picked images into resizedImages, and OK turns those files into multipart parts and
 * posts them with both ids. The dialog must be open before picker results arrive, because the
 * result handler writes into its view.
 */
package com.norrimex.screens.dashboardScreens.guardianDashboard

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.core.text.HtmlCompat
import androidx.transition.TransitionInflater
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.norrimex.MainViewModel
import com.norrimex.api.models.AssignmentModel
import com.norrimex.api.models.ChildrenModel
import com.norrimex.api.responses.AssignmentDetails
import com.norrimex.api.responses.AssignmentResponse
import com.norrimex.viewmodel.ViewModelFactory
import com.norrimex.helpers.showErrorToast
import com.norrimex.helpers.showSuccessToast
import com.norrimex.northpointschooledu.R
import com.norrimex.screens.academicScreens.viewmodels.AssignmentViewModel
import com.norrimex.screens.academicScreens.viewmodels.LoggingAssignmentCallback
import com.esafirm.imagepicker.features.ImagePicker
import com.esafirm.imagepicker.model.Image
import com.google.android.material.button.MaterialButton
import com.google.gson.Gson
import java.io.File
import me.echodev.resizer.Resizer
import java.net.URLConnection
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import pub.devrel.easypermissions.AfterPermissionGranted
import pub.devrel.easypermissions.EasyPermissions

class StudentAssignmentDetailFragment : Fragment() {
    /**
     * Taken from the activity in onCreateView; it must be set before assignmentViewModel is first
     * read, because that factory reads its token and batch.
     */
    private lateinit var viewModel: MainViewModel
    /**
     * Both are filled from the fragment arguments in onActivityCreated, so reading them earlier
     * throws.
     */
    lateinit var assignmentModel: AssignmentModel
    lateinit var child: ChildrenModel
    private var selectedImages: List<Image>? = null
    /**
     * Resized JPEG files waiting to be sent. They are cleared when a dialog opens and on each
     * accepted pick, so a new pick replaces the old one instead of adding to it.
     */
    private val resizedImages: ArrayList<File> = ArrayList()
    /**
     * Rebuilt from resizedImages on every submit.
     */
    private val imageParts: ArrayList<MultipartBody.Part> = ArrayList()
    private val assignmentDetails = ArrayList<AssignmentDetails>()
    /**
     * The latest dialog's layout, kept so onActivityResult can update its image count label.
     */
    lateinit var dialogView: View

    /**
     * Lazy, so the factory runs only after viewModel is set; batch!! throws if the shared view
     * model holds no batch.
     */
    private val assignmentViewModel by lazy {
        ViewModelProvider(
            this,
            ViewModelFactory { AssignmentViewModel(viewModel.token, viewModel.batch!!) }
        ).get(AssignmentViewModel::class.java)
    }

    /**
     * The dialog cannot be cancelled from outside. Only Cancel or a 201 response closes it, so
     * after an error the user can press OK again.
     */
    private fun showSubmitDialog(fragment: StudentAssignmentDetailFragment) {
        // A new dialog starts with no images selected.
        resizedImages.clear()
        val builder = AlertDialog.Builder(fragment.context, R.style.DialogFragmentTheme)
        builder.setCancelable(false)
        dialogView = LayoutInflater.from(fragment.context)
            .inflate(R.layout.dialog_assignment_submit, null)
        builder.setView(dialogView)
        val alertDialog = builder.show()
        dialogView.findViewById<View>(R.id.fieldDescription)
        val buttonOk = dialogView.findViewById<MaterialButton>(R.id.buttonOk)
        val buttonCancel = dialogView.findViewById<MaterialButton>(R.id.buttonCancel)
        buttonOk.setOnClickListener {
            submitAssignment2(alertDialog)
        }
        val imagePicker = dialogView.findViewById<AppCompatImageView>(R.id.imagePicker)
        imagePicker.setOnClickListener {
            launchImageBrowser()
        }
        buttonCancel.setOnClickListener {
            alertDialog.dismiss()
        }
    }

    private fun launchImageBrowser() {
        browseImages()
    }

    private fun submitAssignment2(alertDialog: AlertDialog) {
        // Parts from an earlier attempt would otherwise be sent again
        this.imageParts.clear()
        // Each resized file becomes one part. Its content type is looked up from the file name
        // through the JDK file name map.
        for (i in this.resizedImages.indices) {
            val file = this.resizedImages[i]
            val requestFile: RequestBody = RequestBody.create(
                (
                    URLConnection.getFileNameMap()
                        .getContentTypeFor("file://" + file.absolutePath)
                ).toMediaTypeOrNull(),
                this.resizedImages[i]
            )
            // Every file goes under the same array-style field "documents[]" and keeps its own
            // file name.
            this.imageParts.add(
                MultipartBody.Part.createFormData(
                    "documents[]",
                    this.resizedImages[i].name,
                    requestFile
                )
            )
        }
        // The assignment and child ids are sent as plain-text parts next to the files.
        val assignmentBody: RequestBody =
            RequestBody.create("text/plain".toMediaType(), assignmentModel.id.toString())
        val studentBody: RequestBody =
            RequestBody.create("text/plain".toMediaType(), child.id.toString())
        RequestBody.create(
            "application/json".toMediaType(),
            Gson().toJson(assignmentDetails)
        )
        // Builds the upload call. enqueue runs it asynchronously and hands the result to
        // LoggingAssignmentCallback, which fills activityLiveData.
        val liveData = assignmentViewModel
            .api
            .submitAssignment(
                assignmentBody,
                studentBody,
                this.imageParts
            )
        // A new LiveData for each submit, so the observer below sees only this call's result.
        val activityLiveData = MutableLiveData<Any?>()
        liveData.enqueue(
            LoggingAssignmentCallback(
                activityLiveData
            )
        )
        // Bound to viewLifecycleOwner, so it stops when the view is destroyed. Only code 201
        // counts as success and closes the dialog; any other code shows the server message and
        // leaves the dialog open.
        activityLiveData.observe(viewLifecycleOwner, Observer {
            val res = it as AssignmentResponse
            val code = res.code
            val message = res.message
            if (code == 201) {
                showSuccessToast(message!!, context)
                alertDialog.dismiss()
            } else {
                showErrorToast(message!!, context)
            }
        })
    }

    /**
     * EasyPermissions calls this method again once request 101 is granted, so the picker opens
     * without a second tap.
     */
    @AfterPermissionGranted(101)
    private fun browseImages() {
        if (EasyPermissions.hasPermissions(context!!, *storagePermissions)) {
            ImagePicker.create(this)
                .start()
        } else {
            EasyPermissions.requestPermissions(
                this, "Access for Storage!", 101, *storagePermissions
            )
        }
    }

    /**
     * Both permissions must be granted before the picker starts.
     */
    private val storagePermissions = arrayOf(
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    )

    /**
     * Handles only request code 111 with RESULT_OK and data. Each image is resized to a target
     * length of 1080 at quality 80 and named with the current time in milliseconds. For example,
     * picking three images sets the label to "3 images selected".
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 111 && resultCode == Activity.RESULT_OK && data != null) {
            assignmentDetails.clear()
            resizedImages.clear()
            selectedImages = ImagePicker.getImages(data)
            if (selectedImages != null) {
                for (image in selectedImages!!) {
                    val file = Resizer(context).setTargetLength(1080)
                        .setQuality(80)
                        .setOutputFormat("JPEG")
                        .setOutputFilename("hw_image" + System.currentTimeMillis())
                        .setSourceImage(File(image.path))
                        .resizedFile
                    resizedImages.add(file)
                }
                dialogView.findViewById<TextView>(R.id.imageName).text =
                    String.format("%s images selected", resizedImages.size)
            }
        }
    }

    /**
     * Passes the result on so EasyPermissions can call browseImages through its annotation.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The MainViewModel is shared at activity scope; a detached fragment throws here.
        activity?.run {
            viewModel = ViewModelProvider(this).get(MainViewModel::class.java)
        } ?: throw Exception("Invalid Activity")
        return inflater.inflate(R.layout.fragment_student_assignment_detail, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Move transition for the shared element that animates in.
        val transition = TransitionInflater.from(context).inflateTransition(android.R.transition.move)
        this.sharedElementEnterTransition = transition
        // Get Assignment Model from Arguments
        arguments?.let {
            assignmentModel = it.getParcelable("assignment")!!
            child = it.getParcelable("child")!!
        }
        (activity as AppCompatActivity).setSupportActionBar(getCachedView(R.id.toolbar) as Toolbar?)
        (activity as AppCompatActivity).delegate.supportActionBar
            ?.setDisplayHomeAsUpEnabled(true)
        (activity as AppCompatActivity).delegate
            .supportActionBar?.title = assignmentModel.title
        // The description is wrapped in a justified div and parsed in legacy HTML mode.
        val html =
            "<div style='text-align: justify'>" + assignmentModel.description + "</div>"
        (getCachedView(R.id.assignmentDescription) as TextView).text =
            HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_LEGACY)
        // The document list is set up only when the assignment has at least one document.
        if (assignmentModel.documents != null && assignmentModel.documents!!.size != 0) {
            val adapter = DocumentAdapter()
            adapter.setDocuments(assignmentModel.documents!!)

            (getCachedView(R.id.rvAssignmentPic) as RecyclerView).setHasFixedSize(true)
            (getCachedView(R.id.rvAssignmentPic) as RecyclerView).layoutManager =
                LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            (getCachedView(R.id.rvAssignmentPic) as RecyclerView).adapter = adapter
        }
        (getCachedView(R.id.submit) as AppCompatImageButton).setOnClickListener {
            showSubmitDialog(this)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cached views belong to the view that was destroyed; clearing the cache makes later
        // lookups search the new view.
        viewCache?.clear()
    }

    private var viewCache: HashMap<Int, View?>? = null

    /**
     * Caches views by id. A lookup that finds nothing stores null and is tried again on the next
     * call. The method returns null before the view is created or after it is destroyed.
     */
    private fun getCachedView(@IdRes viewId: Int): View? {
        // Views are looked up once in the fragment's root view and then cached
        if (viewCache == null) viewCache = HashMap()
        var view = viewCache!![viewId]
        if (view == null) {
            val rootView = this.view ?: return null
            view = rootView.findViewById(viewId)
            viewCache!![viewId] = view
        }
        return view
    }
}
