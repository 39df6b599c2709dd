/*
 * Signs a user into the school app and sends them to a dashboard that matches the role they log in
 * as. onViewCreated sets up the screen: it binds the activity-scoped MainViewModel, loads the
 * school's social links, restores the last username and requests the messaging token. The login
 * button then runs attemptLogin, whose response observer decodes the school, user and batch
 * payloads into fields, filters the user's roles and passes them to showRolePicker. The chosen
 * role goes to performLogin, which fetches and decodes that role's permissions and calls
 * navigateToDashboard, where saveSession writes the collected fields to SessionPrefs and
 * MainViewModel before navigating.
 */
package com.norrimex.screens.authenticationScreens

import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.Navigation
import androidx.transition.TransitionInflater
import com.norrimex.northpointschooledu.R.id as ViewIds
import com.norrimex.viewmodel.ViewModelFactory
import com.norrimex.MainViewModel
import com.norrimex.api.models.BatchModel
import com.norrimex.api.models.CredentialModel
import com.norrimex.api.models.DeviceModel
import com.norrimex.api.models.RoleModel
import com.norrimex.api.models.SchoolModel
import com.norrimex.api.models.SocialModel
import com.norrimex.api.models.UserModel
import com.norrimex.api.responses.AuthResponse
import com.norrimex.components.LoadingDialog
import com.norrimex.utils.NetworkUtils
import com.norrimex.helpers.DomainHelper
import com.norrimex.helpers.FadeAnimations
import com.norrimex.helpers.SessionPrefs
import com.norrimex.helpers.SoftKeyboardPadder
import com.norrimex.helpers.makeGone
import com.norrimex.helpers.makeInvisible
import com.norrimex.helpers.makeVisible
import com.norrimex.northpointschooledu.R
import com.norrimex.screens.authenticationScreens.viewmodel.AuthViewModel
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.iid.InstanceIdResult
import com.google.firebase.messaging.FirebaseMessaging
import com.google.gson.Gson
import de.hdodenhof.circleimageview.CircleImageView
import timber.log.Timber
import java.util.ArrayList

/**
 * The private fields below carry state between the login response, the role choice, the permission
 * fetch and saveSession, so they must be filled by a successful login before a role is picked.
 */
class LoginFragment : Fragment() {
    /**
     * Created on first use and scoped to this fragment through the factory, so the same
     * AuthViewModel and its authResponse LiveData survive repeated login attempts while the
     * fragment lives.
     */
    private val authViewModel by lazy {
        ViewModelProvider(
                this, ViewModelFactory {
            AuthViewModel()
        }).get(AuthViewModel::class.java)
    }

    /**
     * Scoped to the host activity and assigned in onViewCreated, so any method that touches it
     * before then fails with an uninitialized-property error.
     */
    private lateinit var mainViewModel: MainViewModel
    private lateinit var loadingDialog: LoadingDialog
    private var roleDialog: AlertDialog? = null
    /**
     * Decoded permission strings for the chosen role; saveSession stores them in preferences and
     * hands them to MainViewModel.batchNames.
     */
    private var permissions: ArrayList<String>? = null

    /**
     * The user's full role list as sent by the server; saveSession stores it and subscribes to one
     * messaging topic per entry.
     */
    private var roleList: ArrayList<RoleModel>? = null
    /**
     * The subset of roleList whose slugs this screen can route, and the only roles the picker
     * offers.
     */
    var roles: List<RoleModel>? = null
    private var school: SchoolModel? = null
    private var user: UserModel? = null
    private var role: RoleModel? = null
    private var batch: BatchModel? = null
    /**
     * Access token from the login response; performLogin sends it with the permission request and
     * saveSession stores it.
     */
    private var token: String = ""
    /**
     * Stays empty until the Firebase instance-id task succeeds, so a login sent before then passes
     * an empty token to the server.
     */
    private var fcmToken: String = ""
    /**
     * A value of 1 means the role picker has not yet been shown for the current login attempt.
     */
    private var loginStep: Int = 1

    /**
     * Fetches the permissions for the chosen role, decodes them and, on success, moves on to
     * dashboard routing; failures restore the login button and show a toast.
     */
    private fun performLogin(role: RoleModel) {
        (mainViewModel).refreshService()
        // Dismisses the picker, if one was shown, so it does not stay on screen behind the loading
        // state while permissions load.
        roleDialog?.cancel()


        // fetching the permissions of the chosen role
        authViewModel.fetchPermission(token, role.slug).observe(this, Observer { response ->
            // SUCCESS
            if (response.code == 200) {
                // A 200 response with no permissions payload takes neither branch below, so
                // nothing further happens for it.
                val permissions = response.permissions
                if (permissions != null) {
                    // The permissions payload is decoded and then parsed as a JSON array of
                    // strings. If the payload is undecodable or unparsable, the login button is
                    // restored with a message; the dashboard is not opened.
                    val batchArray: ArrayList<String>? =
                        try {
                            // Gson reads the decoded text into a raw ArrayList and the cast is
                            // unchecked, so a JSON array such as ["a","b"] becomes a two-item
                            // list; a non-array payload throws and falls into the catch.
                            Gson().fromJson(
                                DomainHelper.decode(permissions),
                                ArrayList::class.java
                            ) as ArrayList<String>?
                        } catch (ex: Exception) {
                            null
                        }
                    if (batchArray != null) {
                        // Kept in the field rather than passed along because saveSession reads it
                        // when navigateToDashboard stores the session.
                        this.permissions = batchArray  // Store permissions for later use
                        navigateToDashboard(role)
                    } else {
                        showLoading(false)
                        Toast.makeText(context, "Unable to load permissions", Toast.LENGTH_LONG).show()
                    }
                }
            }
            //FAILED
            else {
                // Any non-200 code restores the login button and shows the server's message,
                // leaving the user on the login screen.
                showLoading(false)
                Toast.makeText(context, response.message, Toast.LENGTH_LONG).show()
            }
        })
    }


    /**
     * Chooses the role to log in as: nothing happens for an empty list, one role is used at once,
     * and two or more open a list dialog.
     */
    private fun showRolePicker(roles: ArrayList<RoleModel>) {
        if (roles.isEmpty() || roles.size <= 0) return

        // If only one role, automatically select it
        if (roles.size == 1) {
            // Recorded in the field because saveSession stores this.role, not the argument passed
            // to performLogin.
            this.role = roles[0]
            performLogin(roles[0])
            return
        }

        // Build a simple array of role names
        val roleNames = roles.map { it.name }.toTypedArray()

        context?.let {
            val builder = AlertDialog.Builder(it)
            builder.setTitle("Login as:")
            // The tapped index is mapped back to a role by matching its name, so when two roles
            // share a name the first one wins; for names ["Teacher","Parent"], tapping index 1
            // selects the role named Parent.
            builder.setItems(roleNames) { _, which ->
                this.role = roles.firstOrNull { it.name == roleNames[which] }
                this.role?.let { performLogin(it) }
            }
            roleDialog = builder.create()
            // Not cancelable, so the user cannot dismiss the dialog without picking a role;
            // performLogin cancels it after a choice.
            roleDialog?.setCancelable(false)
            roleDialog?.show()
        }
    }

    /**
     * Sends the user to the dashboard for the role's slug after saving the session; a slug with no
     * dashboard only shows a toast and nothing is saved.
     */
    private fun navigateToDashboard(role: RoleModel) {
        // Restores the login button first so the screen is usable again if no navigation happens.
        showLoading(false)
        // Four slugs share the admin dashboard; for example, principal and board_of_director both
        // lead to adminDashboardFragment.
        val validRoles = arrayOf("super", "administrator", "principal", "board_of_director")
        if (validRoles.contains(role.slug)) {
            // The session is written before navigating, so preferences and MainViewModel already
            // hold the chosen role, token and permissions when the dashboard opens.
            saveSession()
            view?.let {
                Navigation.findNavController(it).navigate(R.id.action_loginFragment_to_adminDashboardFragment)
            }
        }
        else if (role.slug == "teacher") {
            saveSession()
            view?.let {
                Navigation.findNavController(it)
                    .navigate(R.id.action_loginFragment_to_teacherDashboardFragment)
            }
        }
        else if (role.slug == "guardian") {
            saveSession()
            // Navigate to guardian dashboard
            view?.let {
                Navigation.findNavController(it)
                    .navigate(R.id.action_loginFragment_to_guardianDashboardFragment)
            }
        }
        else if (role.slug == "accountant") {
            saveSession()
            view?.let {
                Navigation.findNavController(it)
                    .navigate(R.id.action_loginFragment_to_accountantDashboardFragment)
            }
        }
        else {
            // Not reached for roles that passed the login filter, since that filter keeps only the
            // slugs handled above.
            Toast.makeText(context, "You do not have access to app dashboard yet. Thank You", Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Validates the fields, stores the username, sends the login request and observes the result;
     * with no network connection it does nothing.
     */
    private fun attemptLogin() {
        // Both checks below always run, so blank username and password fields each show their own
        // toast.
        if (NetworkUtils.isNetworkAvailable(context)) {
            //validate user input
            var valid: Boolean = true
            // A field whose view cannot be found yields null here, which is not treated as blank.
            if (view?.findViewById<TextInputEditText>(ViewIds.fieldUsername)?.text?.toString()?.trim()
                    ?.isNullOrBlank() == true
            ) {
                Toast.makeText(activity?.applicationContext, "Username is required", Toast.LENGTH_SHORT).show()
                valid = false
            }
            if (view?.findViewById<TextInputEditText>(ViewIds.fieldPassword)?.text?.toString()?.trim()
                    ?.isNullOrBlank() == true
            ) {
                Toast.makeText(activity?.applicationContext, "Password is required", Toast.LENGTH_SHORT).show()
                valid = false
            }
            // all input validations passed
            if (valid) {
                //remember the username for the next login

                val prefs = SessionPrefs(requireContext())
                // Only the trimmed username is kept; the password slot is saved as empty, and
                // onViewCreated reads this back to prefill the username field.
                val model = CredentialModel(
                    requireView().findViewById<TextInputEditText>(ViewIds.fieldUsername)
                        .text?.trim().toString(),
                    ""
                )
                prefs.preferences.edit()
                    .putString(prefs.credentialsKey, Gson().toJson(model)).apply()

                // show the progress bar instead of the login button
                showLoading(true)
                // Reset on every attempt so the role picker can be shown again for a new login.
                this.loginStep = 1

                //Collecting Device info
                val deviceModel = DeviceModel(
                    Build.VERSION.RELEASE,
                    Build.BRAND,
                    Build.HARDWARE,
                    Build.MODEL
                )


                //logging user in
                authViewModel.login(
                    requireView().findViewById<TextInputEditText>(ViewIds.fieldUsername)
                        .text?.toString()?.trim().toString(),
                    requireView().findViewById<TextInputEditText>(ViewIds.fieldPassword)
                        .text?.toString()?.trim().toString(),
                    fcmToken,
                    Gson().toJson(deviceModel)
                )
                // Registered with the view lifecycle owner, so the observer is removed when the
                // view is destroyed; its body runs for each value authResponse emits while the
                // view is alive.
                authViewModel.authResponse
                    .observe(viewLifecycleOwner, Observer {
                        // The cast throws a ClassCastException if authResponse ever emits a value
                        // that is not an AuthResponse.
                        val loginResponse = it as AuthResponse
                        if (loginResponse.code == 200) {

                            // decoding the response payloads
                            val decodedCompanyData = try {
                                // Each payload is decoded separately and a decode failure gives
                                // null, which Gson turns into a null model.
                                DomainHelper.decode(loginResponse.company.toString())
                            } catch (ex: Exception) {
                                null
                            }

                            val decodedUserData =
                                try {
                                    DomainHelper.decode(loginResponse.user.toString())
                                } catch (ex: Exception) {
                                    null
                                }

                            val decodedBatchData = try {
                                DomainHelper.decode(loginResponse.batch.toString())
                            } catch (ex: Exception) {
                                null
                            }

                            // Models are stored in fields rather than saved now; saveSession
                            // writes them only after a role is chosen and routed.
                            this.school = Gson().fromJson(
                                decodedCompanyData,
                                SchoolModel::class.java
                            )
                            this.user = Gson().fromJson(decodedUserData, UserModel::class.java)
                            this.token = loginResponse.token.toString()
                            // The full list is kept for saveSession; only the filtered copy in
                            // roles is offered to the user.
                            this.roleList = user?.roles


                            this.batch = Gson().fromJson(decodedBatchData, BatchModel::class.java)

                            // filtering only expected roles super, administrator, principal, board_of_director, teacher, guardian, accountant
                            val expectedRoles = listOf(
                                "super",
                                "administrator",
                                "principal",
                                "board_of_director",
                                "teacher",
                                "guardian",
                                "accountant"
                            )
                            // For example, server slugs [teacher, librarian] filter down to
                            // [teacher], and showRolePicker then logs in as teacher without
                            // opening a dialog.
                            if (!roleList.isNullOrEmpty()) {
                                roles = this.roleList!!.filter { role -> expectedRoles.contains(role.slug) }
                            }

                            // If none of the user's roles is routable, loading stops and the user
                            // stays on the login screen.
                            if (roles.isNullOrEmpty()) {
                                showLoading(false)
                                Toast.makeText(context, "You do not have access to app dashboard yet. Thank You", Toast.LENGTH_LONG).show()
                                return@Observer
                            } else {
                                // the role picker is shown only once per login attempt
                                while (this.loginStep == 1) {
                                    roles?.let {
                                        // The picker receives the filtered roles, so only
                                        // supported roles are offered.
                                        showRolePicker(ArrayList(it))
                                    }
                                    // Increments loginStep from 1 to 2, so the loop body runs
                                    // once, and a later emission in the same attempt does not open
                                    // the picker again.
                                    this.loginStep += 1
                                }
                            }
                        } else {
                            //login unsuccessful
                            showLoading(false)
                            // clearing the password field
                            requireView().findViewById<TextInputEditText>(ViewIds.fieldPassword)
                                .setText("")
                            //assigning a code to the response
                            loginResponse.code = 200
                            // The server's message explains the failure, and the cleared password
                            // field asks for it to be typed again.
                            Toast.makeText(context, loginResponse.message, Toast.LENGTH_SHORT)
                                .show()
                        }
                    })
            }
        }
    }

    //saving sessions
    private fun saveSession() {
        //setting access token
        val sessionPrefs = SessionPrefs(requireContext())
        //saving data into the session
        val sharedPreferences = sessionPrefs.preferences
        // Each key is written in its own edit and applied asynchronously; userTokenKey holds the
        // serialized user model, not a token.
        sharedPreferences.edit().putString(sessionPrefs.accessTokenKey, this.token).apply()
        sharedPreferences.edit().putString(sessionPrefs.schoolKey, Gson().toJson(school)).apply()
        sharedPreferences.edit().putString(sessionPrefs.userTokenKey, Gson().toJson(user)).apply()
        sharedPreferences.edit().putString(sessionPrefs.userPermissionKey, Gson().toJson(permissions)).apply()
        sharedPreferences.edit().putString(sessionPrefs.roleKey,Gson().toJson(role)).apply()
        sharedPreferences.edit().putString(sessionPrefs.rolesKey,Gson().toJson(roleList)).apply()
        // The batch is stored through SessionPrefs' own method rather than a raw put like the
        // other values.
        sessionPrefs.saveBatch(batch)
        //assigning values globally for main activity and its view model
        mainViewModel.setToken(token)
        // Copying the same values into the activity-scoped view model lets other screens in the
        // activity read the session without going back to preferences.
        mainViewModel.school = school
        mainViewModel.user = user
        mainViewModel.roles = roleList
        mainViewModel.batchNames = permissions
        mainViewModel.role = role
        mainViewModel.batch = batch
        (mainViewModel).refreshService()


        //subscribing to roles
        if (roleList != null) {
            // Subscribes to one topic per role in the full list, not only routable ones; a slug of
            // teacher gives the topic topics.example.teacher.
            for (role in roleList!!) {
                FirebaseMessaging.getInstance().subscribeToTopic(
                    String.format(
                        "%s.%s",
                        "topics.example",
                        role.slug
                    )
                )
                    .addOnCompleteListener(TopicSubscribeListener())
            }
            //subscribing to user
            FirebaseMessaging.getInstance().subscribeToTopic(
                String.format(
                    "%s.%s",
                    "topics.example",
                    "user"
                )
            )
                .addOnCompleteListener(UserTopicSubscribeListener())
        }
    }

    //instance of an object class[click listener of login button]
    private class LoginClickListener(private val fragment: LoginFragment) : View.OnClickListener {
        override fun onClick(v: View?) {
            fragment.attemptLogin()
        }
    }

    //Shows the progress bar instead of the login button while loading, and the reverse otherwise
    private fun showLoading(loading: Boolean) {
        if (loading) {
            requireView().findViewById<MaterialButton>(ViewIds.buttonLogin).makeInvisible()
            requireView().findViewById<ProgressBar>(ViewIds.loadingProgressBar).makeVisible()
        } else {
            requireView().findViewById<MaterialButton>(ViewIds.buttonLogin).makeVisible()
            requireView().findViewById<ProgressBar>(ViewIds.loadingProgressBar).makeInvisible()
        }
    }

    //instance of class facebook link
    private class FacebookLinkListener(
        private val model: SocialModel,
        private val fragment: LoginFragment
    )
        : View.OnClickListener {
        /**
         * Opens the link only when it is non-empty and some installed activity can handle the view
         * intent; otherwise the click does nothing.
         */
        override fun onClick(v: View?) {
            if (model.facebook.isNotEmpty()) {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(model.facebook))
                if (fragment.activity?.packageManager?.resolveActivity(
                        intent, PackageManager.MATCH_DEFAULT_ONLY
                    ) != null
                ) {
                    fragment.startActivity(intent)
                }
            }
        }
    }

    //instance of class instagram link
    private class InstagramLinkListener(
        private val model: SocialModel,
        private val fragment: LoginFragment
    )
        : View.OnClickListener {
        /**
         * Same rule as the Facebook listener: empty links or links no activity can open are
         * ignored.
         */
        override fun onClick(v: View?) {
            if (model.instagram.isNotEmpty()) {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(model.instagram))
                if (fragment.activity?.packageManager?.resolveActivity(
                        intent, PackageManager.MATCH_DEFAULT_ONLY
                    ) != null
                ) {
                    fragment.startActivity(intent)
                }
            }
        }
    }

    //instance of class twitter link
    private class TwitterLinkListener(
        private val model: SocialModel,
        private val fragment: LoginFragment
    )
        : View.OnClickListener {
        /**
         * Same rule as the Facebook listener, applied to the Twitter link.
         */
        override fun onClick(v: View?) {
            if (model.twitter.isNotEmpty()) {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(model.twitter))
                if (fragment.activity?.packageManager?.resolveActivity(
                        intent, PackageManager.MATCH_DEFAULT_ONLY
                    ) != null
                ) {
                    fragment.startActivity(intent)
                }
            }
        }
    }

    //instance of class youtube link
    private class YoutubeLinkListener(
        private val model: SocialModel,
        private val fragment: LoginFragment
    )
        : View.OnClickListener {
        /**
         * Same rule as the Facebook listener, applied to the YouTube link.
         */
        override fun onClick(v: View?) {
            if (model.youtube.isNotEmpty()) {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(model.youtube))
                if (fragment.activity?.packageManager?.resolveActivity(
                        intent, PackageManager.MATCH_DEFAULT_ONLY
                    ) != null
                ) {
                    fragment.startActivity(intent)
                }
            }
        }
    }

    /**
     * Only logs the outcome of a role topic subscription; a failure is not retried and does not
     * affect login.
     */
    private class TopicSubscribeListener : OnCompleteListener<Void> {
        override fun onComplete(task: Task<Void>) {
            if (!task.isSuccessful)
                Timber.d("subscription failed")
            else
                Timber.d("subscription successful")
        }
    }

    /**
     * Logs the outcome of the user topic subscription in the same way.
     */
    private class UserTopicSubscribeListener : OnCompleteListener<Void> {
        override fun onComplete(task: Task<Void>) {
            if (!task.isSuccessful)
                Timber.d("subscription failed")
            else
                Timber.d("subscription successful")
        }
    }

    /**
     * The layout is inflated without attaching it to the container, because the fragment manager
     * adds the returned view itself.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_login, container, false)

    }

    /**
     * Wires the screen in order: the activity view model first, because the school observer and
     * the later login steps use it.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Throws if the fragment has no activity, since everything after this needs the shared
        // MainViewModel.
        mainViewModel = activity?.let {
            ViewModelProvider(it).get(MainViewModel::class.java)
        } ?: throw Exception("Invalid Activity")


        //fetching details of school from server
        if (NetworkUtils.isNetworkAvailable(context)) {
            // School details are requested only when online; offline, the social icons keep their
            // default state and a toast is shown.
            mainViewModel.fetchSchool()
        } else {
            Toast.makeText(context, "No internet connection!", Toast.LENGTH_SHORT).show()
        }

        mainViewModel.schoolLiveData.observe(viewLifecycleOwner, Observer { school ->
            val socialMedia = school?.social
            if (socialMedia != null) {
                // An empty link hides its icon; non-empty icons stay and get listeners below, and
                // those listeners also check for empty links.
                if (socialMedia.facebook == "") {
                    requireView().findViewById<AppCompatImageView>(ViewIds.fb).makeGone()
                }
                if (socialMedia.instagram == "") {
                    requireView().findViewById<CircleImageView>(ViewIds.insta).makeGone()
                }
                if (socialMedia.twitter == "") {
                    requireView().findViewById<CircleImageView>(ViewIds.twitter).makeGone()
                }
                if (socialMedia.youtube == "") {
                    requireView().findViewById<CircleImageView>(ViewIds.youtube).makeGone()
                }
                requireView().findViewById<AppCompatImageView>(ViewIds.fb)
                    .setOnClickListener(FacebookLinkListener(socialMedia, this))
                requireView().findViewById<CircleImageView>(ViewIds.insta)
                    .setOnClickListener(InstagramLinkListener(socialMedia, this))
                requireView().findViewById<CircleImageView>(ViewIds.twitter)
                    .setOnClickListener(TwitterLinkListener(socialMedia, this))
                requireView().findViewById<CircleImageView>(ViewIds.youtube)
                    .setOnClickListener(YoutubeLinkListener(socialMedia, this))
            }
        })

        //animations
        context?.let {
            // Header images and text fade in from the top or bottom, using the fragment's context
            // to load the animations.
            requireView().findViewById<AppCompatImageView>(ViewIds.loginImage)
                .startAnimation(FadeAnimations.loadFadeInTopAnimation(it))

            requireView().findViewById<TextView>(ViewIds.welcomeText)
                .startAnimation(FadeAnimations.loadFadeInBottomAnimation(it))

            requireView().findViewById<TextView>(ViewIds.welcomeDescriptionText)
                .startAnimation(FadeAnimations.loadFadeInBottomAnimation(it))

            requireView().findViewById<TextInputLayout>(ViewIds.labelUsername)
                .startAnimation(FadeAnimations.loadFadeInTopAnimation(it))

            requireView().findViewById<TextInputLayout>(ViewIds.labelPassword)
                .startAnimation(FadeAnimations.loadFadeInTopAnimation(it))

            requireView().findViewById<MaterialButton>(ViewIds.buttonLogin)
                .startAnimation(FadeAnimations.loadFadeInBottomAnimation(it))
        }

        //recalling credentials
        val sessionPrefs = SessionPrefs(requireContext())

        (sessionPrefs.credentials)?.let {
            requireView().findViewById<TextInputEditText>(ViewIds.fieldUsername)
                .setText(it.username)
        }

        loadingDialog = LoadingDialog(requireContext())


        //event listeners
        requireView().findViewById<MaterialButton>(ViewIds.buttonLogin).setOnClickListener(
            LoginClickListener(
                this
            )
        )


        //initializing action bar
        val activity = (this.activity as AppCompatActivity)
        activity.setSupportActionBar(requireView().findViewById<Toolbar>(ViewIds.toolbar))
        activity.supportActionBar?.setDisplayHomeAsUpEnabled(true)
        activity.supportActionBar?.title = "Login"
        //setting the fcm token
        FirebaseInstanceId.getInstance().instanceId
            .addOnCompleteListener(object : OnCompleteListener<InstanceIdResult?> {
                // A failed task leaves fcmToken empty, and logins then send that empty value.
                override fun onComplete(task: Task<InstanceIdResult?>) {
                    if (!task.isSuccessful) {
                        return
                    }
                    this@LoginFragment.fcmToken = task.result?.token.toString()
                }
            })
        //handling soft keyboard dynamically
        SoftKeyboardPadder(
            this.activity as AppCompatActivity,
            requireView().findViewById<CoordinatorLayout>(ViewIds.root_layout)
        )

    }

    /**
     * Sets the shared-element enter transition to the platform move transition so elements shared
     * with the previous screen animate into place.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        sharedElementEnterTransition = TransitionInflater.from(context).inflateTransition(android.R.transition.move)
    }
}
