/*
 * Shows a form that picks a gallery image, takes a title and description, and uploads them in one
 * of four modes read from the "isSlider" argument. onCreateView reads the mode, the album or photo
 * parcelable, and the activity-scoped MainViewModel. onActivityCreated fills in the form for
 * editing, sets the toolbar, requests storage access and wires the buttons. A picked image arrives
 * in onActivityResult, which stores its file path in imagePath. The create button validates and
 * then calls submitForm, which resizes the image to JPEG, builds multipart parts and observes the
 * chosen view model's LiveData, navigating back on code 201 or showing the message otherwise.
 */
package com.norrimex.screens.dashboardScreens.adminDashboardScreen

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.transition.TransitionInflater
import androidx.navigation.Navigation
import com.bumptech.glide.Glide
import com.norrimex.MainViewModel
import com.norrimex.api.models.AlbumModel
import com.norrimex.api.models.PhotoModel
import com.norrimex.api.responses.PhotoResponse
import com.norrimex.helpers.makeVisible
import com.norrimex.viewmodel.ViewModelFactory
import com.norrimex.helpers.showErrorToast
import com.norrimex.helpers.showSuccessToast
import com.norrimex.northpointschooledu.R
import com.norrimex.screens.miscellaneousScreens.viewmodels.AlbumViewModel
import com.norrimex.utils.NetworkUtils
import kotlinx.android.synthetic.main.fragment_gallery_form.*
import me.echodev.resizer.Resizer
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import pub.devrel.easypermissions.EasyPermissions
import java.io.File

class GalleryFormFragment : Fragment() {

/**
 * Set from the host activity in onCreateView, so albumViewModel, which reads its token, must not
 * be touched before then.
 */
internal lateinit var viewModel: MainViewModel
/**
 * Holds the album id in mode 0 and the photo id in mode 1, and stays 0 in modes 2 and 3.
 */
private var itemId : Long = 0
/**
 * Matched in onActivityResult to recognise the result of the image picker started by
 * documentHolder.
 */
private val imageRequestCode = 1
/**
 * Both permissions are checked and requested together, with request code 101, in
 * onActivityCreated.
 */
private val storagePermissions = arrayOf(
    Manifest.permission.READ_EXTERNAL_STORAGE,
    Manifest.permission.WRITE_EXTERNAL_STORAGE
)
    /**
     * Initialised only in mode 1, as album is only in mode 0, so reading the other one throws
     * UninitializedPropertyAccessException.
     */
    lateinit var model : PhotoModel
    lateinit var album : AlbumModel
    /**
     * Assigned only in submitForm when an image was picked; the mode-1 success observer reads it
     * for the new image path.
     */
    lateinit var resizedImage : File
    private val photoViewModel by lazy{
        ViewModelInitializer(this).invoke()
    }
    /**
     * Lazy, so its first access in the mode-3 submit comes after viewModel has been set.
     */
    private val albumViewModel by lazy {
        ViewModelProvider(this, ViewModelFactory { AlbumViewModel(viewModel.token, false) }).get(AlbumViewModel::class.java)
    }

    /**
     * Stays 0 (add to album) when the fragment has no arguments.
     */
    private var mode : Int = 0
    /**
     * Null until a pick succeeds; null sends submitForm down the update-without-image branch,
     * which validateForm permits only in mode 1.
     */
    private var imagePath : String? = null
    private var imageUri: Uri? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // A missing parcelable throws from the !! and is swallowed below, leaving mode set but
        // album or model uninitialised.
        arguments?.run {
           try {
               // "isSlider" selects the form mode: 0 adds a photo to the album, 1 edits the
               // existing model, 2 creates a slider photo and 3 an album (the albumFormFragment
               // destination); 2 and 3 need neither parcelable.
               mode = getInt("isSlider")
               if (mode == 0){
                   album = getParcelable("album")!!
               }
               else if (mode == 1) {
                   model = getParcelable("model")!!
               }
           }catch (ex: NullPointerException){

           }
        }
          // The ViewModelProvider result is never null, so the throw happens only when the
          // fragment has no activity.
          activity?.run {
              viewModel = ViewModelProvider(this).get(MainViewModel::class.java)
          }?: throw Exception("Invalid Activity")

        return inflater.inflate(R.layout.fragment_gallery_form, container, false)
    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)

        if (resultCode == Activity.RESULT_OK &&
            requestCode == imageRequestCode &&
            resultCode != 0 &&
            intent != null
        ) {
            try {
                // A result without data throws here and reaches the catch below, which shows it as
                // an error toast.
                imageUri = intent.data!!
                rvDocument.setImageURI(imageUri)

                // A null projection returns every column, so the DATA column holding the file path
                // is included.
                val returnCursor: Cursor? = activity?.contentResolver?.query(imageUri!!, null, null, null, null)

                // A cursor with no rows falls back to the URI's own path; the finally closes the
                // cursor even when reading throws.
                val pathString: String = returnCursor!!.let {
                    try {
                        if (it.moveToFirst()) {
                            it.getString(it.getColumnIndex(MediaStore.Images.ImageColumns.DATA))
                        } else {
                            imageUri!!.path!!
                        }
                    } finally {
                        it.close()
                    }
                }
                imagePath = pathString
                // The placeholder title hides once an image is set and reappears when the picker
                // is cancelled or fails.
                documentTitle.visibility = View.GONE
            } catch (ex: Exception) {
                showErrorToast(ex.message.toString(), context)
                println("Jordan" + ex.message)
            }
        } else{
            documentTitle.visibility = View.VISIBLE
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Hands the result to EasyPermissions so that it can handle the request made with code
        // 101.
        EasyPermissions.onRequestPermissionsResult(requestCode,permissions,grantResults, this)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        sharedElementEnterTransition = TransitionInflater.from(context).inflateTransition(android.R.transition.move)
        // The alert view is shown only in modes 1 and 2.
        if (mode == 1 || mode == 2) {
            alert.makeVisible()
        }
        if (mode == 1) {
            // Failures here are swallowed, so the form is left as partly filled as it got.
            try {
                fieldTitle.text = SpannableStringBuilder(model.title)
                Glide.with(context!!).load(model.image)
                        .into(rvDocument)
                if (!model.description.isNullOrEmpty()){
                    fieldDescription.text = SpannableStringBuilder(model.description)
                }
            }catch (ex: Exception){}
        }

        (activity as AppCompatActivity).run {
            setSupportActionBar(this@GalleryFormFragment.toolbar)
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
            supportActionBar?.show()
            supportActionBar?.title = "Photo Detail"
        }
        // Requests storage permissions each time the view is created while they are still not
        // granted.
        if (!EasyPermissions.hasPermissions(context!!, *storagePermissions)) {
            EasyPermissions.requestPermissions(this, "Access for Storage!", 101, *storagePermissions)
        }

        buttonCancel.setOnClickListener {
            Navigation.findNavController(it).navigateUp()
        }
        buttonCreate.setOnClickListener {
            // With no network, a tap does nothing and shows no message.
            if (NetworkUtils.isNetworkAvailable(context)) {
                // this inside the listener is the fragment, which is passed to both helpers.
                if (validateForm(this)) {
                    submitForm(this)
                }
            }
        }

        documentHolder.setOnClickListener {
            val intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
            startActivityForResult(intent, imageRequestCode)
        }
    }
    private fun validateForm(fragment : GalleryFormFragment): Boolean {

        fun validateTitle(): Boolean {
            // Whitespace-only titles count as empty because the text is trimmed first.
            if (fragment.fieldTitle.text?.trim().toString().isEmpty()) {
                fragment.labelTitle.error = "Title is required"
                return false
            }
            return true
        }
        // A null path is accepted only in mode 1, where the existing image is kept.
        fun validateImagePath(): Boolean{
            return when {
                fragment.imagePath == null -> {
                    if (fragment.mode == 1) {
                        true
                    } else {
                        Toast.makeText(fragment.context, "Please select image file.", Toast.LENGTH_LONG).show()
                        false
                    }
                }else -> true
            }
        }
        // Both checks run before being combined, so a missing title and a missing image are
        // reported together.
        val isValidTitle = validateTitle()
        val isValidImagePath = validateImagePath()
        return isValidTitle && isValidImagePath
    }
    private fun submitForm(fragment : GalleryFormFragment) {
        // These untrimmed strings are used by the mode-0 create call and stored on the model,
        // while the request bodies below carry trimmed text.
        val title = fragment.fieldTitle.text.toString()
        val description = fragment.fieldDescription.text.toString()

        // This "put" text part is passed to updateSliderPhoto in both update paths.
        val method = RequestBody.create("text/plain".toMediaType(), "put")
        val titleRequestBody = RequestBody.create("text/plain".toMediaTypeOrNull(), fragment.fieldTitle.text?.trim().toString())
        val descriptionRequestBody =
            RequestBody.create("text/plain".toMediaTypeOrNull(), fragment.fieldDescription.text?.trim().toString())
        // Modes 2 and 3 leave itemId at its previous value.
        if (mode == 0) {
            itemId = album.id
        } else if (mode == 1) {
            itemId = model.id
        }

        try {
            if (fragment.imagePath != null) {
                val file = File(fragment.imagePath!!)
                // The picked file is resized to a target length of 1080 at quality 80 and written
                // as JPEG under the output name "hw_image".
                resizedImage = Resizer(fragment.context)
                    .setTargetLength(1080)
                    .setQuality(80)
                    .setOutputFormat("JPEG")
                    .setOutputFilename("hw_image")
                    .setSourceImage(file)
                    .resizedFile
                // resizedImage is always JPEG, so the part is declared as JPEG and named after the
                // picked file with a JPEG extension.
                val requestImageFile = RequestBody.create("image/jpeg".toMediaTypeOrNull(),resizedImage)
                // Builds the part name from the picked file: for example, a picked "IMG_1.png" is
                // uploaded as "IMG_1.jpg".
                val body = MultipartBody.Part.createFormData("image", file.nameWithoutExtension + ".jpg", requestImageFile )

                if (mode == 0) {
                    // Each create call returns its own LiveData, which is observed directly.
                    fragment.photoViewModel.create(itemId,title,description,body)
                        .observe(fragment.viewLifecycleOwner, Observer {
                            val photoResponse = it as PhotoResponse
                            if (photoResponse.code == 201) {
                                Navigation.findNavController(fragment.view!!).navigateUp()
                                showSuccessToast(photoResponse.message!!, fragment.context)
                            } else {
                                showErrorToast(photoResponse.message!!, fragment.context)
                            }
                        })
                } else if (mode == 1) {
                    fragment.photoViewModel.updateSliderPhoto(titleRequestBody,descriptionRequestBody, itemId, method, body)
                    // photoUpdate is a shared LiveData, so old observers are removed first;
                    // otherwise repeated taps would stack observers and navigate or toast several
                    // times.
                    fragment.photoViewModel.photoUpdate.removeObservers(fragment.viewLifecycleOwner)
                    fragment.photoViewModel.photoUpdate.observe(fragment.viewLifecycleOwner, Observer {
                        val photoResponse = it as PhotoResponse
                        if (photoResponse.code == 201) {
                            // The model's fields take the submitted values only after a 201 reply,
                            // with image pointing at the local resized file.
                            fragment.model.title = fragment.fieldTitle.text.toString()
                            fragment.model.description = fragment.fieldDescription.text.toString()
                            fragment.model.image = Uri.fromFile(resizedImage).path.toString()
                            showSuccessToast(photoResponse.message!!, fragment.context)
                            Navigation.findNavController(fragment.view!!).navigateUp()
                        } else {
                            showErrorToast(photoResponse.message!!, fragment.context)
                        }
                    })
                } else if (mode == 2) {
                    // The mode-2 result is observed through albumPhotos and read as a
                    // PhotoResponse.
                    fragment.photoViewModel.createSlider(titleRequestBody,descriptionRequestBody, body)
                    // Old observers are cleared, as for photoUpdate, so repeated submits do not
                    // trigger several callbacks.
                    fragment.photoViewModel.albumPhotos.removeObservers(fragment.viewLifecycleOwner)
                    fragment.photoViewModel.albumPhotos.observe(fragment.viewLifecycleOwner, Observer {
                        val photoResponse = it as PhotoResponse
                        if (photoResponse.code == 201) {
                            Navigation.findNavController(fragment.view!!).navigateUp()
                            showSuccessToast(photoResponse.message!!, fragment.context)
                        } else {
                            showErrorToast(photoResponse.message!!, fragment.context)

                        }
                    })
                } else if (mode == 3) {
                    // Mode 3 creates an album through albumViewModel with the same title,
                    // description and image parts.
                    fragment.albumViewModel.createAlbum(titleRequestBody, descriptionRequestBody, body)
                        .observe(fragment.viewLifecycleOwner, Observer {
                            if (it.code == 201) {
                                Navigation.findNavController(fragment.view!!).navigateUp()
                                showSuccessToast(it.message!!, fragment.context)
                            } else {
                                showErrorToast(it.message!!, fragment.context)
                            }
                        })
                }
            } else {
                // After validation, only mode 1 reaches this branch; a null image part updates the
                // title and description and leaves model.image unchanged.
                fragment.photoViewModel.updateSliderPhoto(titleRequestBody, descriptionRequestBody,itemId, method, null)
                fragment.photoViewModel.photoUpdate.removeObservers(fragment.viewLifecycleOwner)
                fragment.photoViewModel.photoUpdate.observe(fragment.viewLifecycleOwner, Observer {
                    val photoResponse = it as PhotoResponse
                    if (photoResponse.code == 201) {
                        fragment.model.title = fragment.fieldTitle.text.toString()
                        fragment.model.description = fragment.fieldDescription.text.toString()
                        Navigation.findNavController(fragment.view!!).navigateUp()
                        showSuccessToast(photoResponse.message!!, fragment.context)
                    } else {
                        showErrorToast(photoResponse.message!!, fragment.context)
                    }
                })
            }
        }catch (e: java.lang.Exception){
            println("Jordan" + e.message)
            println("Jordan" + e.localizedMessage)
            showErrorToast(e.message.toString(), fragment.context)
        }
    }
}
