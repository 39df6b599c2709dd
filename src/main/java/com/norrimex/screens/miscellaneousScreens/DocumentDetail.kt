/*
 * Shows one document image full screen with a toolbar and a download action. onCreateView reads
 * the image URL and name from the arguments. onActivityCreated runs after the view exists; it
 * loads the image with Glide into a PhotoView and sets up the toolbar. The options menu starts an
 * ImageDownloadTask for the same URL and name.
 */
package com.norrimex.screens.miscellaneousScreens

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.transition.TransitionInflater
import com.bumptech.glide.Glide
import com.norrimex.northpointschooledu.R.id as ViewIds
import com.norrimex.components.PhotoView
import com.norrimex.utils.NetworkUtils
import com.norrimex.northpointschooledu.R
import com.norrimex.screens.homeScreens.ImageDownloadTask

class DocumentDetail : Fragment() {
    private var photoUrl = ""
    private var title = ""

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Each key is read with !!, so a missing key throws and the empty catch drops the error.
        // With "photo" present but "name" absent, photoUrl is set while title keeps its initial
        // value.
        try {
            arguments?.let {
                photoUrl = it.getString("photo")!!
                title = it.getString("name")!!
            }
        } catch (e: Exception) {
        }
        return inflater.inflate(R.layout.fragment_document_detail, container, false)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.image_download, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {

            R.id.downloadImage -> {
                if (NetworkUtils.isNetworkAvailable(context)) {
                    context!!.applicationContext.let {
                        // Runs only when the network check passes. The task gets the application
                        // context, this layout's progress and downloading views, and the URL and
                        // name as its two parameters.
                        ImageDownloadTask(
                            it,
                            requireView().findViewById(ViewIds.detailsProgressBar),
                            requireView().findViewById(ViewIds.detailDownloading)
                        ).execute(photoUrl, title)
                    }
                } else
                    Toast.makeText(context?.applicationContext, "No internet", Toast.LENGTH_SHORT)
                        .show()

            }
        }
        // The super result is returned for every item, including the download one.
        return super.onOptionsItemSelected(item)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Without this call onCreateOptionsMenu is not invoked, so the download action would not
        // appear.
        setHasOptionsMenu(true)
        sharedElementEnterTransition = TransitionInflater.from(context).inflateTransition(android.R.transition.move)
        Glide.with(this).asBitmap().load(photoUrl)
            .into(requireView().findViewById<PhotoView>(ViewIds.imageView))
        (activity as AppCompatActivity).let {
            it.setSupportActionBar(requireView().findViewById(ViewIds.toolbar))
            it.supportActionBar?.setDisplayHomeAsUpEnabled(true)
            it.supportActionBar?.title = title
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
