package com.norrimex.screens.dashboardScreens.guardianDashboard

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment

/**
 * The merged (annual) marksheet of a final exam, shown from its print URL.
 */
class MergedExamFragment() : DialogFragment() {
    constructor(url: String) : this() {
        arguments = bundleOf("url" to url)
    }

    // Read from the arguments, which the system hands back when it re-creates this dialog.
    private val url by lazy { requireArguments().getString("url")!! }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return WebView(requireContext()).apply { loadUrl(url) }
    }
}
