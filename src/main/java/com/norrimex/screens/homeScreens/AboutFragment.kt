/*
 * Shows the school's about page from a MainViewModel shared with the host activity. onCreateView
 * must run first because it obtains the view model that onActivityCreated relies on.
 * onActivityCreated sets up the toolbar and entry animations, shows any school already held in the
 * view model, and starts a fetch through loadData, which swipe-to-refresh repeats. Each result
 * arrives through schoolLiveData, whose observer clears the loading indicators, stores the school
 * and refills the text; the call and message buttons read the stored school only when tapped.
 */
package com.norrimex.screens.homeScreens

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.transition.TransitionInflater
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.norrimex.MainViewModel
import com.norrimex.api.models.SchoolModel
import com.norrimex.utils.NetworkUtils
import com.norrimex.helpers.FadeAnimations
import com.norrimex.helpers.makeInvisible
import com.norrimex.helpers.showErrorToast
import com.norrimex.northpointschooledu.R

class AboutFragment : Fragment() {

    /**
     * Scoped to the activity, so it outlives this fragment's view and keeps the last stored
     * school; lateinit, so reading it before onCreateView throws.
     */
    private lateinit var mainViewModel: MainViewModel

    /**
     * Runs for the cached school and again for every fetched one; it replaces the share listener
     * each time, and leaves the old address text when the new address is null.
     */
    @Suppress("DEPRECATION")
    private fun populateViews(model: SchoolModel) {
        requireView().findViewById<AppCompatTextView>(R.id.share).setOnClickListener {
            // The shared text is the store link built from this app's package name, and the
            // subject is the app's label.
            val packageName: String = context!!.packageName
            val sendIntent = Intent()
            sendIntent.action = Intent.ACTION_SEND
            sendIntent.type = "text/plain"
            sendIntent.putExtra(
                Intent.EXTRA_SUBJECT, context!!.getString(
                    context!!.applicationInfo.labelRes)
            )
            sendIntent.putExtra(
                Intent.EXTRA_TEXT,
                "https://play.google.com/store/apps/details?id=$packageName"
            )
            startActivity(Intent.createChooser(sendIntent, "Share via!"))
        }
        requireView().findViewById<TextView>(R.id.labelSlogan).text = model.slogan
        if (model.address != null) {
            requireView().findViewById<TextView>(R.id.labelAddress).text = model.address?.address
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The view model is fetched before the layout is returned so it is ready for
        // onActivityCreated; a fragment without an activity fails here.
        if (activity != null) {
            mainViewModel = ViewModelProvider(activity!!).get(MainViewModel::class.java)
            return inflater.inflate(R.layout.fragment_about, container, false)
        }
        throw Exception("Invalid Activity")
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        sharedElementEnterTransition = TransitionInflater.from(context).inflateTransition(android.R.transition.move)
        (activity as AppCompatActivity).setSupportActionBar(requireView().findViewById(R.id.toolbar))
        (activity as AppCompatActivity).supportActionBar?.setDisplayHomeAsUpEnabled(true)
        (activity as AppCompatActivity).supportActionBar?.title = "About Us"
        // Skipped when the fragment has no context, so the views then appear without animation.
        context?.apply {
            requireView().findViewById<AppCompatImageView>(R.id.schoolLogo).startAnimation(FadeAnimations.loadFadeInTopAnimation(this))
            requireView().findViewById<TextView>(R.id.labelTitle).startAnimation(FadeAnimations.loadFadeInBottomAnimation(this))
            requireView().findViewById<TextView>(R.id.labelSlogan).startAnimation(FadeAnimations.loadFadeInTopAnimation(this))
            requireView().findViewById<TextView>(R.id.labelAddress).startAnimation(FadeAnimations.loadFadeInBottomAnimation(this))

            requireView().findViewById<AppCompatButton>(R.id.callButton).startAnimation(FadeAnimations.loadFadeInLeftAnimation(this))
            requireView().findViewById<AppCompatButton>(R.id.messageButton).startAnimation(FadeAnimations.loadFadeInRightAnimation(this))
        }
        // Cached data is shown at once, so the screen is not blank while the fetch below runs.
        mainViewModel.school?.let { populateViews(it) }
        loadData()

        // The refresh spinner cycles through these four colours.
        val red = ContextCompat.getColor(context!!, R.color.red_500)
        val green = ContextCompat.getColor(context!!, R.color.green_500)
        val blue = ContextCompat.getColor(context!!, R.color.blue_500)
        val yellow = ContextCompat.getColor(context!!, R.color.yellow_500)

        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).setColorSchemeColors(
            red, green, blue, yellow
        )
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).setOnRefreshListener {
            loadData()
        }
        // Each emission ends the loading state and stores the school, so the call and message
        // buttons read the latest contact. A null description keeps the old text; a failed fetch
        // (null) keeps the old school.
        mainViewModel.schoolLiveData.observe(viewLifecycleOwner, Observer<SchoolModel?> { school ->
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing =
                false
            requireView().findViewById<View>(R.id.loading_screen).makeInvisible()
            if (school == null) return@Observer
            mainViewModel.school = school
            if (school.description != null) {
                requireView().findViewById<TextView>(R.id.labelDescription).text =
                    school.description?.let { value -> HtmlCompat.fromHtml(value, HtmlCompat.FROM_HTML_MODE_LEGACY) }
            }
            populateViews(school)
        })

        // Only an empty primary_phone shows the toast; with no stored school or no contact, a tap
        // does nothing.
        requireView().findViewById<AppCompatButton>(R.id.callButton).setOnClickListener {
            val schoolObj = mainViewModel.school
            if (schoolObj != null) {
                if (schoolObj.contact != null) {
                    if (schoolObj.contact?.primary_phone != "") {
                        val callIntent =
                            Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + schoolObj.contact?.primary_phone))
                        // ACTION_DIAL opens the dialer with the number filled in; the user still
                        // places the call.
                        startActivityForResult(callIntent, 101)
                        return@setOnClickListener
                    }
                    showErrorToast("Phone number not available", context)
                }
            }
        }
        requireView().findViewById<AppCompatButton>(R.id.messageButton).setOnClickListener {
            val schoolObj = mainViewModel.school
            if (schoolObj != null) {
                if (schoolObj.contact != null) {
                    // Unlike the call button, a null mobile number is also treated as missing and
                    // shows the toast.
                    if (!schoolObj.contact?.primary_mobile.isNullOrEmpty()) {
                        val smsIntent = Intent(Intent.ACTION_VIEW)
                        smsIntent.type = "vnd.android-dir/mms-sms"
                        smsIntent.putExtra("address", schoolObj.contact?.primary_mobile)
                        smsIntent.data = Uri.parse("smsto:" + schoolObj.contact?.primary_mobile)
                        startActivityForResult(smsIntent, 102)
                        return@setOnClickListener
                    }
                    showErrorToast("Phone number not available", context)
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Online, it shows the loading overlay and asks the view model for the school; the observer
     * hides the overlay when the result arrives. Offline, it makes no request, hides the overlay
     * and stops the refresh spinner, leaving current content in place.
     */
    private fun loadData() {
        val isConnected = NetworkUtils.isNetworkAvailable(context)
        if (isConnected) {
            requireView().findViewById<View>(R.id.loading_screen).visibility = View.VISIBLE
            mainViewModel.fetchSchool()
        } else {
            requireView().findViewById<View>(R.id.loading_screen).visibility = View.INVISIBLE
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing =
                false
        }
    }
}
