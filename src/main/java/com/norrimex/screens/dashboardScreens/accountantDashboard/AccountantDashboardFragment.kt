/*
 * Shows the accountant's dashboard: a collapsing header with the user's photo and role, a grid of
 * menu tiles, billing totals and a change-password dialog. All setup runs in onActivityCreated,
 * after onCreateView has fetched the activity-scoped MainViewModel, which holds the token, user,
 * roles and batch that the other fragments also read. Taps on tiles come back through onItemClick
 * and are routed by slug to navigation actions. The overflow menu handles logout, the profile
 * screen, the password dialog and switching to another role's dashboard. The inner observers and
 * click listeners write results from the view models into the views.
 */
package com.norrimex.screens.dashboardScreens.accountantDashboard

import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ProgressBar
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.transition.TransitionInflater
import androidx.navigation.findNavController
import androidx.navigation.fragment.FragmentNavigator
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.GridLayoutManager
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.norrimex.MainViewModel
import com.norrimex.viewmodel.ViewModelFactory
import com.norrimex.listeners.ItemClickListener
import com.norrimex.api.models.MenuModel
import com.norrimex.api.responses.AccountResponse
import com.norrimex.api.responses.AuthResponse
import com.norrimex.api.responses.BatchResponse
import com.norrimex.helpers.DisplayUtils
import com.norrimex.helpers.GridSpacingItemDecoration
import com.norrimex.helpers.SessionPrefs
import com.norrimex.helpers.clearCache
import com.norrimex.helpers.makeInvisible
import com.norrimex.helpers.makeVisible
import com.norrimex.northpointschooledu.R
import com.norrimex.screens.authenticationScreens.viewmodel.AuthViewModel
import com.norrimex.screens.dashboardScreens.adapters.DashboardMenuAdapter
import com.norrimex.screens.dashboardScreens.viewmodels.BillingViewModel as AccountViewModel
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.textfield.TextInputEditText
import jp.wasabeef.glide.transformations.BlurTransformation
import kotlinx.android.synthetic.main.fragment_accountant_dashboard.*
import java.text.DecimalFormat
import java.text.NumberFormat
import java.util.Locale

class AccountantDashboardFragment : Fragment(),  ItemClickListener {

    /**
     * Set in onCreateView, so it must be read after that; both lazy view models below read its
     * token when they are first used.
     */
    private lateinit var mainViewModel: MainViewModel
    private lateinit var dashboardMenuList: ArrayList<MenuModel>
    /**
     * The factory runs only on first access (here, in onActivityCreated), so the token in use at
     * that moment is the one the view model gets.
     */
    private val accountViewModel : AccountViewModel by lazy {
        ViewModelProvider(this, ViewModelFactory { AccountViewModel(
            mainViewModel.token
        ) })[AccountViewModel::class.java]
    }

    private val authViewModel: AuthViewModel by lazy {
        ViewModelProvider(this, ViewModelFactory { AuthViewModel(mainViewModel.token) })[AuthViewModel::class.java]
    }

    /**
     * Built in onActivityCreated and cleared in onDestroyView, so it exists only while the view
     * does; the click listeners reach it through the fragment.
     */
    private var passwordDialog: AlertDialog? = null

    /**
     * The progress bar inside the password dialog, kept so PasswordChangeClickListener can show
     * and hide it.
     */
    private var loadingBar: ProgressBar? = null



    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflates only when the fragment is attached to an activity; with no activity the let
        // block is skipped and the throw below runs.
        activity?.let {
            mainViewModel = ViewModelProvider(it).get(MainViewModel::class.java)
            return inflater.inflate(R.layout.fragment_accountant_dashboard, container, false)

        }
        throw Exception("Invalid Activity")
    }


    override fun onItemClick(
        position: Int,
        model: Any,
        extras: FragmentNavigator.Extras?
    ) {
        // The cast throws if the adapter passes anything other than a MenuModel; a slug with no
        // case here does nothing.
        when ((model as MenuModel).slug) {
            "students" -> {
                // Only this route passes the shared-element extras, to match the enter transition
                // the target screen may use.
                view!!.findNavController().navigate(R.id.action_accountantDashboardFragment_to_studentFragment, null, null, extras)
            }
            "collection-report" -> {
                view!!.findNavController().navigate(R.id.action_accountantDashboardFragment_to_collectionFragment, null, null)
            }
            "monthly-bill" -> {
                view!!.findNavController().navigate(R.id.action_accountantDashboardFragment_to_monthlyBillCollectionFragment, null, null)
            }

            "sodEod-report" -> {
                view!!.findNavController().navigate(R.id.action_accountantDashboardFragment_to_sodEodFragment, null, null)
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.overflow_menu, menu)
        // If roles is null, neither branch runs and the switch-role item keeps the visibility the
        // menu resource gives it.
        val switchRoleMenuItem = menu.findItem(R.id.actionSwitchRole)
        mainViewModel.roles?.let {
            if (it.size == 1) {
                switchRoleMenuItem.isVisible = false
            } else {
                // role entries get ids from 100 upwards, by their position in the role list
                it.forEachIndexed { index, role ->
                    if (role.name != "Accountant") {
                        // The current role is left out, so with roles Accountant and Teacher only
                        // a Teacher entry (id 100 or 101, by its list position) appears.
                        switchRoleMenuItem.subMenu.addSubMenu(0, index + 100, 0, role.name)
                    }
                }
            }
        }
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Clears the cache, the stored session and the in-memory token, then pops this screen
            // off the back stack.
            R.id.actionLogout -> {
                clearCache(context)
                context?.let { SessionPrefs(it).clearSession() }
                mainViewModel.token = ""
                view!!.findNavController().popBackStack()
            }
            R.id.actionProfile -> {
                findNavController().navigate(R.id.action_accountantDashboardFragment_to_profileFragment, null, null)
            }
            R.id.actionPassword -> {
                passwordDialog?.show()
            }
            else -> {
                // Role entries are matched by title, so these strings must equal the role names
                // added in onCreateOptionsMenu; any other title is ignored.
                when (item.title) {
                    "Guardian" -> {
                        // Picks the role with that name; refreshService runs after the role is
                        // set, so it sees the new role before the new dashboard opens.
                        mainViewModel.role = mainViewModel.roles?.find { it.name == item.title }
                        mainViewModel.refreshService()
                        // Popping first removes this dashboard, so back from the new role's
                        // dashboard does not return here.
                        view!!.findNavController().popBackStack()
                        view!!.findNavController().navigate(R.id.guardianDashboardFragment, null, null)
                    }
                    "Administrator" -> {
                        mainViewModel.role = mainViewModel.roles?.find { it.name == item.title }
                        mainViewModel.refreshService()
                        view!!.findNavController().popBackStack()
                        view!!.findNavController().navigate(R.id.adminDashboardFragment, null, null)
                    }
                    "Teacher" -> {
                        mainViewModel.role = mainViewModel.roles?.find { it.name == item.title }
                        mainViewModel.refreshService()
                        view!!.findNavController().popBackStack()
                        view!!.findNavController().navigate(R.id.teacherDashboardFragment, null, null)
                    }
                }
            }
        }
        // The superclass result is returned even when a case above handled the item.
        return super.onOptionsItemSelected(item)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The fragment can only receive this move transition as its shared-element enter
        // transition if it is set before the view is shown.
        sharedElementEnterTransition = TransitionInflater.from(context).inflateTransition(android.R.transition.move)
        // Without this call the system never calls onCreateOptionsMenu for this fragment.
        setHasOptionsMenu(true)

        (activity as AppCompatActivity).apply {
            // The cast fails if the host is not an AppCompatActivity; the fragment's own toolbar
            // becomes the action bar.
            setSupportActionBar(this@AccountantDashboardFragment.toolbar)
            this.delegate.supportActionBar?.setDisplayHomeAsUpEnabled(true)
            this.delegate.supportActionBar?.setTitle("Dashboard")
        }

        //scale app bar height with the screen width
        val barLayout = app_bar_layout
        // The height is a fixed fraction of the screen width in pixels, truncated to an Int by
        // toInt.
        barLayout.layoutParams.height = ((DisplayUtils.getScreenWidth(context!!) * 0.7111111111111111).toInt())
        barLayout.requestLayout()

        // Scales the profile block as the header collapses; see AppBarOffsetListener.
        app_bar_layout.addOnOffsetChangedListener(
            AppBarOffsetListener(
                profile_holder
            )
        )
        mainViewModel.user?.apply {
            // The same profile image URL is loaded twice, blurred for the header background and
            // sharp for the round profile picture.
            Glide.with(this@AccountantDashboardFragment).load(profile_image)
                .apply(RequestOptions.bitmapTransform(BlurTransformation(10, 1)))
                .into(imageHeader)

            Glide.with(this@AccountantDashboardFragment).load(profile_image)
                .into(profileImage)

            profileName.text = full_name
            profileRole.text = mainViewModel.role?.name
        }

        // The batch list is only watched when no batch is in memory or in saved prefs;
        // BatchSelectionObserver then fills both.
        if (mainViewModel.batch == null && SessionPrefs(context!!).batch == null) {
            mainViewModel.batchLiveData.observe(viewLifecycleOwner, BatchSelectionObserver())
        }

        dashboardMenuList = ArrayList()
        // Slugs must match the cases in onItemClick for a tap to navigate.
        dashboardMenuList.add(MenuModel("SOD/EOD", "sodEod-report", R.drawable.dollar_bag, arrayListOf()))
        dashboardMenuList.add(MenuModel("Collection", "collection-report", R.drawable.dollar_bag, arrayListOf()))
        dashboardMenuList.add(MenuModel("Monthly billing", "monthly-bill", R.drawable.dollar_bag, arrayListOf()))
        dashboardMenuList.add(MenuModel("Students", "students", R.drawable.ic_students, arrayListOf()))

        val rv = recyclerViewMenu
        val menuAdapter = DashboardMenuAdapter(dashboardMenuList, this@AccountantDashboardFragment, context!!)
        // Three columns, so the four tiles fill one full row and start a second.
        rv.layoutManager = GridLayoutManager(context, 3)
        rv.addItemDecoration(GridSpacingItemDecoration(2, DisplayUtils.dpToPx(context, 4)))
        rv.setHasFixedSize(true)
        rv.adapter = menuAdapter

        // currency format without the currency symbol
        val numberFormat = NumberFormat.getCurrencyInstance(Locale.forLanguageTag("NP")) as DecimalFormat
        // The format is cast to DecimalFormat because only DecimalFormat exposes
        // decimalFormatSymbols.
        val currencySymbol = numberFormat.decimalFormatSymbols
        currencySymbol.currencySymbol = ""
        // The getter returns a copy, so the blank symbol has no effect until this setter writes it
        // back.
        numberFormat.decimalFormatSymbols = currencySymbol
        // Each new billing value writes both totals with this symbol-free format.
        accountViewModel.billing.observe(viewLifecycleOwner, BillingAmountObserver(numberFormat))

        //Prepare Change Password Dialog
        context?.let { AlertDialog.Builder(it) }?.apply {
            // Not cancellable, so only the two dialog buttons close it; back presses and outside
            // taps are ignored.
            setCancelable(false)
            setTitle("Change Password")
            val dialogView = layoutInflater.inflate(R.layout.dialog_password, null)
            setView(dialogView)
            // Kept in a field because PasswordChangeClickListener needs to toggle it while a
            // request is running.
            loadingBar = dialogView.findViewById(R.id.loadingProgressBar)

            val oldPasswordField = dialogView.findViewById<TextInputEditText>(R.id.fieldCurrentPassword)
            val passwordField = dialogView.findViewById<TextInputEditText>(R.id.fieldNewPassword)
            val confirmationPassword = dialogView.findViewById<TextInputEditText>(R.id.fieldVerifyPassword)

            dialogView.findViewById<Button>(R.id.cancelButton).setOnClickListener(CancelPasswordClickListener(oldPasswordField, passwordField, confirmationPassword, this@AccountantDashboardFragment))
            dialogView.findViewById<Button>(R.id.okButton).setOnClickListener(PasswordChangeClickListener(oldPasswordField, passwordField, confirmationPassword, this@AccountantDashboardFragment))

            // Created once per view and only shown later from the menu, so the typed text stays
            // between showings unless a listener clears it.
            passwordDialog = create()
        }
    }

    override fun onDestroyView() {
        // The dialog is tied to the old view's context; dismissing and dropping it here stops it
        // outliving the view, and onActivityCreated builds a new one.
        passwordDialog?.dismiss()
        passwordDialog = null
        loadingBar = null
        super.onDestroyView()
    }

    /**
     * Scales the profile block down as the app bar collapses and reaches zero at twice the
     * toolbar's minimum height.
     */
    inner class AppBarOffsetListener(private val profileHolder: ConstraintLayout) : AppBarLayout.OnOffsetChangedListener {
        /**
         * distanceFromZero is 0 when the bar is fully expanded and becomes more negative as it
         * collapses.
         */
        override fun onOffsetChanged(appBarLayout: AppBarLayout?, distanceFromZero: Int) {
            val collapsable = collapsing_toolbar
            val threshold =  ViewCompat.getMinimumHeight(collapsable) * 2
            val distanceFromMidpoint: Int = (threshold + distanceFromZero)
            // With a minimum height of 56 px the threshold is 112; an offset of -56 gives 56/112 =
            // 0.5, and -112 gives 0.
            val parallaxScaleFactor: Float = distanceFromMidpoint / threshold.toFloat()
            // Offsets past the threshold would give a negative scale, so they are clamped to 0 and
            // the block stays hidden.
            profileHolder.scaleY = if (parallaxScaleFactor >= 0) parallaxScaleFactor else 0f
            profileHolder.scaleX = if (parallaxScaleFactor >= 0) parallaxScaleFactor else 0f
        }
    }

    private inner class BatchSelectionObserver : Observer<Any> {
        /**
         * The value is cast to BatchResponse; a null data list is ignored.
         */
        override fun onChanged(batchResponse: Any?) {
            (batchResponse as BatchResponse).data?.let { data ->
                val currentBatch = data.find { it.is_current_batch }
                // find returns the first batch flagged current, or null if none is flagged, and
                // that result is saved and set either way.
                SessionPrefs(context!!).saveBatch(currentBatch)
                mainViewModel.batch = currentBatch
            }
        }

    }

    private inner class BillingAmountObserver(private val numberFormat: DecimalFormat) : Observer<Any> {
        /**
         * Collection is shown in the payments label and due in the receipts label.
         */
        override fun onChanged(billingResponse: Any?) {
            (billingResponse as AccountResponse.BillingResponse).apply {
                labelPaymentsAmount.text = numberFormat.format(collection)
                labelReceiptsAmount.text = numberFormat.format(due)
            }
        }

    }

    private class CancelPasswordClickListener(private val oldPassword: TextInputEditText, private val password: TextInputEditText, private val confirmationPassword: TextInputEditText, private val viewProvider: AccountantDashboardFragment) : View.OnClickListener {
        /**
         * Clears all three fields before dismissing, so the next showing of the same dialog starts
         * empty.
         */
        override fun onClick(v: View?) {
            oldPassword.setText("")
            password.setText("")
            confirmationPassword.setText("")
            viewProvider.passwordDialog?.dismiss()
        }

    }

    private class PasswordChangeClickListener(private val oldPassword: TextInputEditText, private val password: TextInputEditText, private val confirmationPassword: TextInputEditText, private val viewProvider: AccountantDashboardFragment) : View.OnClickListener {
        override fun onClick(v: View?) {
            // The bar is hidden again in the response observer, whatever the response code.
            viewProvider.loadingBar?.makeVisible()
            // Each click calls updatePassword again and adds a new observer on the LiveData it
            // returns, tied to the fragment's view lifecycle.
            viewProvider.authViewModel.updatePassword(
                oldPassword.text?.trim().toString(),
                password.text?.trim().toString(),
                confirmationPassword.text?.trim().toString()
            ).observe(
                viewProvider.viewLifecycleOwner,
                Observer { authResponse: AuthResponse ->
                    viewProvider.loadingBar?.makeInvisible()
                    when (authResponse.code) {
                        // On success the fields are cleared and the dialog is closed, with the
                        // server's message shown as a toast.
                        200 -> {
                            oldPassword.setText("")
                            password.setText("")
                            confirmationPassword.setText("")
                            Toast.makeText(viewProvider.context, authResponse.message, Toast.LENGTH_LONG).show()
                            viewProvider.passwordDialog?.dismiss()

                        }
                        else -> {
                            // Any other code only shows the message, and the dialog stays open
                            // with the typed values so the user can correct them.
                            Toast.makeText(viewProvider.context, authResponse.message, Toast.LENGTH_LONG).show()
                        }
                    }
                })
        }

    }

}
