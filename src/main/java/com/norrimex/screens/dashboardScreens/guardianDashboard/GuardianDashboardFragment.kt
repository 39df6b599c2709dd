/*
 * Builds the guardian's dashboard: a collapsing header with the user's profile, a list of
 * children, a grid of menu tiles and a change-password dialog. The activity-scoped MainViewModel
 * is fetched in onCreateView. It holds the token, batch, user, roles and children that both lazily
 * built screen view models read, and the logout branch resets them. Once the view exists,
 * onActivityCreated wires everything: children come from the shared cache when it is non-empty,
 * otherwise from a GuardianViewModel request. The menu grid is built only when the due-amount
 * LiveData emits. Taps on children or tiles reach onItemClick, which picks a navigation action,
 * while the overflow menu handles logout, password, profile and role switching.
 */
package com.norrimex.screens.dashboardScreens.guardianDashboard

import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.transition.TransitionInflater
import androidx.navigation.Navigation
import androidx.navigation.fragment.FragmentNavigator
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.norrimex.MainViewModel
import com.norrimex.northpointschooledu.R.id as ViewIds
import com.norrimex.api.models.ChildrenModel
import com.norrimex.api.models.MenuModel
import com.norrimex.viewmodel.ViewModelFactory
import com.norrimex.listeners.ItemClickListener
import com.norrimex.helpers.DisplayUtils
import com.norrimex.helpers.GridSpacingItemDecoration
import com.norrimex.helpers.SessionPrefs
import com.norrimex.helpers.clearCache
import com.norrimex.helpers.makeInvisible
import com.norrimex.helpers.makeVisible
import com.norrimex.northpointschooledu.R
import com.norrimex.screens.authenticationScreens.viewmodel.AuthViewModel
import com.norrimex.screens.dashboardScreens.adapters.ChildrenListAdapter
import com.norrimex.screens.dashboardScreens.adapters.DashboardMenuAdapter
import com.norrimex.screens.dashboardScreens.guardianDashboard.viewmodel.GuardianViewModel
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.textfield.TextInputEditText
import com.mikhaellopez.circularimageview.CircularImageView

import jp.wasabeef.glide.transformations.BlurTransformation

/**
 * Both list adapters get this fragment as their ItemClickListener, so taps on children and on menu
 * tiles arrive in the one onItemClick.
 */
class GuardianDashboardFragment : Fragment(), ItemClickListener {

    /**
     * Scoped to this fragment and created on first access. The factory reads viewModel.token and
     * viewModel.batch at that moment, so it must not be touched before onCreateView assigns
     * viewModel. After that, the provider hands back the stored instance and the factory does not
     * run again.
     */
    private val guardianViewModel by lazy {
        ViewModelProvider(
            this,
            ViewModelFactory {
                GuardianViewModel(
                    viewModel.token,
                    viewModel.batch
                )
            }

        )
            .get(GuardianViewModel::class.java)
    }

    /**
     * Built the same way, but only the token is passed, so it also depends on viewModel already
     * being assigned.
     */
    private val authViewModel by lazy {
        ViewModelProvider(this, ViewModelFactory { AuthViewModel(viewModel.token) })
            .get(AuthViewModel::class.java)
    }

    /**
     * Shared with every fragment of the hosting activity. Holds the session data this screen reads
     * and the logout branch clears.
     */
    private lateinit var viewModel: MainViewModel
    /**
     * Null until the end of onActivityCreated, so choosing the password menu item before then
     * shows nothing.
     */
    private var passwordDialog: AlertDialog? = null
    /**
     * Lives inside the dialog layout, not the fragment layout. It is shown while a password update
     * is in flight.
     */
    private var loadingProgressBar: ProgressBar? = null
    /**
     * Set to true once any due-amount emission is above zero. No shown code sets it back to false,
     * so later tiles keep the alert.
     */
    private var alertEnabled = false

    /**
     * Refilled with the same four tiles on every onActivityCreated.
     */
    private lateinit var dashboardMenuList: ArrayList<MenuModel>


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val activity = this.activity
        if (activity != null) {
            // Providing from the activity returns the same MainViewModel to every fragment in it.
            // A null activity throws before the layout is inflated.
            viewModel = ViewModelProvider(activity).get(MainViewModel::class.java)
        } else throw Exception("Invalid Activity")
        return inflater.inflate(R.layout.fragment_guardian_dashboard, container, false)
    }

    /**
     * Dispatches on the runtime type of model. A child is passed alone under "child", together
     * with the shared-element extras. A tile passes the whole children list plus its title.
     */
    override fun onItemClick(position: Int, model: Any, extras: FragmentNavigator.Extras?) {

        when {
            model is ChildrenModel -> {
                val bundle = bundleOf(
                    "child" to model
                )
                findNavController()
                    .navigate(R.id.action_guardianDashboardFragment_to_guardianReportFragment, bundle, null, extras)
            }
            model is MenuModel -> {
                val bundle = bundleOf(
                    "children" to viewModel.children
                )
                bundle.putString("title", model.title)

                // Four slugs open the same children picker, and the title tells that screen which
                // report to show. For example, "exam-result" goes there with title "Exam Result".
                // An unknown slug yields null and nothing happens.
                val actionId : Int? = when(model.slug){
                    "exam-routine" -> R.id.action_guardianDashboardFragment_to_childrenFragment
                    "exam-result" -> R.id.action_guardianDashboardFragment_to_childrenFragment
                    "statement" -> R.id.action_guardianDashboardFragment_to_childrenFragment
                    "fee-structures" -> R.id.action_guardianDashboardFragment_to_childrenFragment
                    "pay" -> R.id.action_guardianDashboardFragment_to_paymentFragment
                    else -> null
                }

                actionId?.let { findNavController().navigate(it, bundle, null) }
            }
        }

    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.overflow_menu, menu)
        val item = menu.findItem(R.id.actionSwitchRole)
        // If roles is null, the switch item stays visible with an empty submenu. With exactly one
        // role it is hidden. With roles [Guardian, Teacher], only Teacher is added, with id 101.
        viewModel.roles?.let { roles ->
            if (roles.size == 1) {
                item.isVisible = false
            } else {
                // role entries get the id of their position in the list plus 100
                roles.forEachIndexed { index, model ->
                    if (model.name != "Guardian") {
                        item.subMenu.add(0, index + 100, 0, model.name)
                    }
                }
            }
        }
        super.onCreateOptionsMenu(menu, inflater)
    }

    /**
     * Role entries are added with generated ids, so they fall through to the else branch and are
     * matched by title.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            //navbar menu
            R.id.actionLogout -> {
                // Logout clears the cache and stored session, then blanks each shared field so the
                // next login starts empty. Popping the back stack leaves the dashboard.
                clearCache(context)
                context?.let {
                    val sessionManager = SessionPrefs(it)
                    sessionManager.clearSession()
                }
                viewModel.setToken("")
                viewModel.selectedTitle = null
                viewModel.setToken("")
                viewModel.setRoles(null)
                viewModel.setRole(null)
                viewModel.setUser(null)
                viewModel.batchNames = null
                viewModel.setQuote(null)
                viewModel.setToken("")
                viewModel.setChildren(ArrayList())
                // Touching guardianViewModel here creates it if this screen never used it.
                guardianViewModel.datePicker = null
                Navigation.findNavController(view!!).popBackStack()
            }
            R.id.actionPassword -> {
                passwordDialog?.show()
            }

            R.id.actionProfile -> {

                findNavController()
                    .navigate(
                        R.id.action_guardianDashboardFragment_to_profileFragment,
                        null,
                        null
                    )
            }

            else -> {
                // The cache is cleared for any unmatched item, even one whose title fits none of
                // the role branches.
                clearCache(context)
                when (item.title) {
                    "Teacher" -> {
                        // Picks the first role whose name equals the title and refreshes the
                        // shared service. It then pops this dashboard before opening the teacher
                        // one, so Back does not return to the guardian screen.
                        viewModel.setRole(
                            viewModel.roles?.firstOrNull {
                                it.name == item.title
                            }
                        )
                        viewModel.refreshService()
                        Navigation.findNavController(view!!).popBackStack()
                        Navigation.findNavController(view!!).navigate(R.id.teacherDashboardFragment, null, null)
                    }
                    "Administrator" -> {
                        // Same sequence as the teacher branch, ending on the administrator
                        // dashboard.
                        viewModel.setRole(
                            viewModel.roles?.firstOrNull {
                                it.name == item.title
                            }
                        )
                        viewModel.refreshService()
                        Navigation.findNavController(view!!).popBackStack()
                        Navigation.findNavController(view!!).navigate(R.id.adminDashboardFragment, null, null)
                    }
                    "Accountant" -> {
                        // Same sequence again, ending on the accountant dashboard.
                        viewModel.setRole(
                            viewModel.roles?.firstOrNull {
                                it.name == item.title
                            }
                        )
                        viewModel.refreshService()
                        Navigation.findNavController(view!!).popBackStack()
                        Navigation.findNavController(view!!).navigate(R.id.accountantDashboardFragment, null, null)
                    }
                }
            }
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // This happens on every activity creation, restored or not.
        sharedElementEnterTransition = TransitionInflater.from(context).inflateTransition(android.R.transition.move)
        // The toolbar, lists, observers and password dialog are set up on every view creation,
        // fresh or restored.
        setHasOptionsMenu(true)

        // The cast assumes the host is an AppCompatActivity; any other host throws here.
        val activity = this.activity as AppCompatActivity
        activity.setSupportActionBar(requireView().findViewById<Toolbar>(ViewIds.toolbar))
        activity.supportActionBar?.setDisplayHomeAsUpEnabled(true)
        activity.supportActionBar?.title = "Dashboard"

        val appBarLayout: AppBarLayout = requireView().findViewById(ViewIds.app_bar_layout)
        val params = appBarLayout.layoutParams
        // The header is sized from the screen width at a 32:45 ratio. For example, a 1080 px wide
        // screen gives (1080 × 32 / 45) = 768 px.
        params.height = (DisplayUtils.getScreenWidth(requireContext()) * (32.0 / 45)).toInt()
        appBarLayout.requestLayout()

        val layoutProfile = requireView().findViewById<ConstraintLayout>(ViewIds.profile_holder)

        // verticalOffset is 0 when fully expanded and grows negative as the bar collapses. The
        // profile block scales with the remaining share of twice the toolbar's minimum height.
        appBarLayout.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { _, verticalOffset ->
            val collapsedRange = (ViewCompat.getMinimumHeight(requireView().findViewById<CollapsingToolbarLayout>(ViewIds.collapsing_toolbar)) * 2).toFloat()

            val visibleRange = collapsedRange + verticalOffset

            // With a minimum height of 56 the range is 112. An offset of -56 gives a scale of 0.5.
            // Offsets at or below -112 go negative and are clamped to 0, hiding the block.
            var alpha = (visibleRange / collapsedRange)
            alpha = if (alpha >= 0) alpha else 0.0f
            layoutProfile.scaleY = alpha
            layoutProfile.scaleX = alpha

        })

        // Without a user, the header image, avatar, name and contact keep their layout defaults.
        viewModel.user?.let { user ->

            Glide.with(this).load(user.profile_image)
                .apply(RequestOptions.bitmapTransform(BlurTransformation(10, 1)))
                .into(requireView().findViewById<ImageView>(ViewIds.imageHeader))

            Glide.with(this).load(user.profile_image).into(requireView().findViewById<CircularImageView>(ViewIds.profileImage))

            requireView().findViewById<TextView>(ViewIds.profileName).text = user.full_name
            requireView().findViewById<TextView>(ViewIds.profileContact).text = user.primary_mobile

        }

        requireView().findViewById<RecyclerView>(ViewIds.childrenListView).layoutManager =
            LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(ViewIds.childrenListView).setHasFixedSize(true)
        val adapter = ChildrenListAdapter( this)
        requireView().findViewById<RecyclerView>(ViewIds.childrenListView).adapter = adapter


        // The loading cover is shown first. It is hidden at once when cached children exist,
        // otherwise when the request answers.
        requireView().findViewById<View>(ViewIds.loading_screen).makeVisible()

        if (viewModel.children.size > 0) {
            requireView().findViewById<View>(ViewIds.loading_screen).makeInvisible()
            adapter.setChildren(viewModel.children)
        } else {
            // A successful result is stored in the shared view model, so later view creations skip
            // the request. A 200 with null data leaves the list empty, and any other code shows
            // the server message.
            GuardianViewModel.getChildren(guardianViewModel).observe(viewLifecycleOwner, Observer { response ->
                run {
                    requireView().findViewById<View>(ViewIds.loading_screen).makeInvisible()
                    if (response.code == 200) {
                        response.data?.let {
                            viewModel.setChildren(it)
                            adapter.setChildren(it)
                        }
                    }
                    else Toast.makeText(context!!, response.message, Toast.LENGTH_LONG).show()
                }
            }
            )
        }


        dashboardMenuList = ArrayList()
        dashboardMenuList.add(
            MenuModel("Exam Routine", "exam-routine", R.drawable.ic_routine, ArrayList())
        )
        dashboardMenuList.add(
            MenuModel("Exam Result", "exam-result", R.drawable.ic_result, ArrayList())
        )
        dashboardMenuList.add(
            MenuModel("Fee Structure", "fee-structures", R.drawable.dollar_bag, ArrayList())
        )
        dashboardMenuList.add(
            MenuModel("Statement", "statement", R.drawable.ic_transaction, ArrayList())
        )

        // request the guardian's due amount
        guardianViewModel.api.getDueAmount(viewModel.user?.id!!)
            .enqueue(GuardianViewModel.ChildDueCallback(guardianViewModel))

        // Each emission builds a fresh adapter and grid layout so the current alertEnabled value
        // is applied.
        guardianViewModel.childDueAmountLiveData.observe(viewLifecycleOwner, Observer {
            if (it.due_amount > 0)
                this.alertEnabled = true

            val menuAdapter = DashboardMenuAdapter(dashboardMenuList, this, requireContext())
            menuAdapter.alertEnabled = alertEnabled
            requireView().findViewById<RecyclerView>(ViewIds.recyclerViewMenu).layoutManager =
                GridLayoutManager(context, 3)
            // The spacing decoration is added only when none exists, so repeated emissions do not
            // stack extra gaps.
            if (requireView().findViewById<RecyclerView>(ViewIds.recyclerViewMenu).itemDecorationCount == 0)
                requireView().findViewById<RecyclerView>(ViewIds.recyclerViewMenu).addItemDecoration(
                    GridSpacingItemDecoration(3, DisplayUtils.dpToPx(context, 4))
                )
            requireView().findViewById<RecyclerView>(ViewIds.recyclerViewMenu).setHasFixedSize(true)
            requireView().findViewById<RecyclerView>(ViewIds.recyclerViewMenu).adapter = menuAdapter
        })



        // Without a context the builder is null, no dialog is created and passwordDialog stays
        // null.
        val builder = context?.let { AlertDialog.Builder(it) }
        builder?.let {
            builder.setCancelable(false)
            builder.setTitle("Change Password")
            // Inflated without a parent because the dialog supplies its own container once setView
            // attaches it.
            val view = layoutInflater.inflate(R.layout.dialog_password, null)
            builder.setView(view)
            loadingProgressBar = view.findViewById(R.id.loadingProgressBar)

            val fieldCurrentPassword = view.findViewById<TextInputEditText>(R.id.fieldCurrentPassword)
            val fieldNewPassword = view.findViewById<TextInputEditText>(R.id.fieldNewPassword)
            val fieldVerifyPassword = view.findViewById<TextInputEditText>(R.id.fieldVerifyPassword)
            val cancelButton = view.findViewById<Button>(R.id.cancelButton)
            // Cancel empties all three fields first, so reopening the dialog never shows old
            // input.
            cancelButton.setOnClickListener {
                fieldCurrentPassword.setText("")
                fieldNewPassword.setText("")
                fieldVerifyPassword.setText("")
                passwordDialog?.dismiss()
            }

            val okButton = view.findViewById<Button>(R.id.okButton)
            okButton.setOnClickListener {
                loadingProgressBar?.let { it1 -> it1.makeVisible() }
                // Values are sent trimmed of surrounding whitespace; checking that new and verify
                // match is left to updatePassword.
                val currentPassword = fieldCurrentPassword.text?.trim().toString()
                val newPassword = fieldNewPassword.text?.trim().toString()
                val verifyPassword = fieldVerifyPassword.text?.trim().toString()

                // Each tap starts a new request and observes its own LiveData. On 200 the fields
                // are cleared and the dialog closes. On any other code it stays open with the
                // entered text and shows the server message.
                authViewModel.updatePassword(currentPassword, newPassword, verifyPassword).observe(viewLifecycleOwner, Observer { response ->
                    loadingProgressBar?.let { it1 -> it1.makeInvisible() }
                    if (response.code == 200) {
                        fieldCurrentPassword.setText("")
                        fieldNewPassword.setText("")
                        fieldVerifyPassword.setText("")
                        Toast.makeText(context, response.message, Toast.LENGTH_LONG).show()
                        passwordDialog?.dismiss()
                    } else Toast.makeText(context, response.message, Toast.LENGTH_LONG).show()
                })
            }
            passwordDialog = builder.create()
        }

    }

    override fun onDestroyView() {
        // The dialog is dismissed before the view goes away, so it does not stay on screen after
        // its owner's view is destroyed.
        passwordDialog?.dismiss()
        super.onDestroyView()
    }
}
