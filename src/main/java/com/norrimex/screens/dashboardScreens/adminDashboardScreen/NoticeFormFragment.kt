package com.norrimex.screens.dashboardScreens.adminDashboardScreen

import android.app.AlertDialog
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.norrimex.viewmodel.ViewModelFactory
import com.norrimex.northpointschooledu.R
import com.norrimex.screens.dashboardScreens.adminDashboardScreen.adapters.RoleAdapter
import com.norrimex.screens.dashboardScreens.adminDashboardScreen.adapters.RoleListAdapter
import com.norrimex.screens.dashboardScreens.adminDashboardScreen.reports.RoleViewModel
import com.norrimex.screens.miscellaneousScreens.viewmodels.NoticeViewModel
import com.google.android.material.button.MaterialButton

class NoticeFormFragment : Fragment() {

    private lateinit var viewModel: NoticeViewModel
    private lateinit var roleDialog: AlertDialog
    private lateinit var roleDialogView: View
    private var roleIds: ArrayList<String> = arrayListOf()

    // Adapter shown while "Select All" is checked
    private val roleAdapter = RoleAdapter()

    // Adapter for picking single roles
    private val roleListAdapter = RoleListAdapter()

    private class RoleCheckedChangeListener(
        private val roleDialogOpener: RoleDialogOpener
    ) : CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(
            buttonView: CompoundButton,
            isChecked: Boolean
        ) {
            if (isChecked) {
                // While "Select All" is checked, the list shows the all-roles adapter and is
                // disabled and dimmed to half opacity. Unchecking reverses each of these steps.
                roleDialogOpener.fragment.roleDialogView.findViewById<RecyclerView>(R.id.rvRoles).adapter =
                    roleDialogOpener.fragment.roleAdapter
                roleDialogOpener.fragment.roleDialogView.findViewById<CheckBox>(R.id.selectAll)
                    .setText("Unselect All")
                roleDialogOpener.fragment.roleDialogView.findViewById<RecyclerView>(R.id.rvRoles).isEnabled = false
                roleDialogOpener.fragment.roleDialogView.findViewById<RecyclerView>(R.id.rvRoles).alpha = 0.5f
            } else {
                roleDialogOpener.fragment.roleDialogView.findViewById<RecyclerView>(R.id.rvRoles).isEnabled = true
                roleDialogOpener.fragment.roleDialogView.findViewById<RecyclerView>(R.id.rvRoles).alpha = 1f
                roleDialogOpener.fragment.roleDialogView.findViewById<CheckBox>(R.id.selectAll)
                    .setText("Select All")
                roleDialogOpener.fragment.roleDialogView.findViewById<RecyclerView>(R.id.rvRoles).adapter =
                    roleDialogOpener.fragment.roleListAdapter
            }
        }

    }

    private class RoleDialogOpener (
        val fragment: NoticeFormFragment
    ) : View.OnClickListener {


        override fun onClick(v: View) {
            // A fresh view is inflated on every click. The checkbox and cancel listeners look up
            // views through fragment.roleDialogView, so they always act on the newest dialog.
            fragment.roleDialogView =
                LayoutInflater.from(fragment.requireContext()).inflate(R.layout.dialog_role, null)
            val roleDialogBuilder = AlertDialog.Builder(fragment.requireContext())
                .setView(fragment.roleDialogView)
            roleDialogBuilder.setCancelable(false)
            // Back presses and outside taps cannot close this dialog, so the cancel button wired
            // up below is a guaranteed way out.
            fragment.roleDialog = roleDialogBuilder.show()
            fragment.roleDialogView.findViewById<RecyclerView>(R.id.rvRoles).layoutManager =
                LinearLayoutManager(fragment.requireContext())
            // Both adapters are handed the same fragment.roleIds, so either mode starts from one
            // shared selection.
            fragment.roleAdapter.roles = fragment.roleIds
            fragment.roleListAdapter.roles = fragment.roleIds
            // Both adapters get the same confirm button, so either adapter can act on it.
            fragment.roleAdapter.submitButton =
                fragment.roleDialogView.findViewById(R.id.rolesConfirm)
            fragment.roleListAdapter.submitButton =
                fragment.roleDialogView.findViewById(R.id.rolesConfirm)
            // The dialog opens in single-pick mode, which matches the unchecked "Select All" box.
            fragment.roleDialogView.findViewById<RecyclerView>(R.id.rvRoles).adapter =
                fragment.roleListAdapter
            fragment.roleDialogView.findViewById<CheckBox>(R.id.selectAll)
                .setOnCheckedChangeListener(RoleCheckedChangeListener(this))
            fragment.roleDialogView.findViewById<MaterialButton>(R.id.rolesCancel)
                .setOnClickListener(RoleDialogCancelListener(this))
        }

    }

    private class RoleDialogCancelListener(
        private val roleDialogOpener: RoleDialogOpener
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            // roleDialog is always set here, because this listener is attached only after show()
            // has assigned it.
            roleDialogOpener.fragment.roleDialog.dismiss()

        }

    }

    private class RolesViewModelLoader(
        private val fragment: NoticeFormFragment
    ) : () -> RoleViewModel {
        override fun invoke(): RoleViewModel {
            val viewModelFactory =
                ViewModelFactory(RolesViewModelInitializer(fragment))
            // ViewModelProvider scoped to the fragment returns any stored RoleViewModel and uses
            // the factory only when none exists.
            return ViewModelProvider(fragment, viewModelFactory)
                .get(RoleViewModel::class.java)
        }

    }

    private class RolesViewModelInitializer(
        private val fragment: NoticeFormFragment
    ) : () -> RoleViewModel {
        override fun invoke(): RoleViewModel {
            // fragment.viewModel is lateinit, so reading it before assignment throws
            // UninitializedPropertyAccessException.
            return RoleViewModel(fragment.viewModel.roleIds)
        }

    }

    private class SelectableViewModelLoader(
         private val fragment: NoticeFormFragment
    ) : () -> NoticeViewModel {
        override fun invoke(): NoticeViewModel {
            val viewModelFactory =
                ViewModelFactory(SelectableViewModelInitializer(fragment))
            return ViewModelProvider(fragment, viewModelFactory)
                .get(NoticeViewModel::class.java)
        }

    }

    private class SelectableViewModelInitializer(
        private val fragment: NoticeFormFragment
    ) : () -> NoticeViewModel {
        override fun invoke(): NoticeViewModel {
            return NoticeViewModel(fragment.viewModel.roleIds)
        }

    }
}
