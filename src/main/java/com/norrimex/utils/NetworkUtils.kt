package com.norrimex.utils

import android.content.Context
import android.net.ConnectivityManager

/**
 * Whether the device has a connected network; no context counts as offline.
 */
object NetworkUtils {
    @JvmStatic
    fun isNetworkAvailable(context: Context?): Boolean {
        val manager = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        val info = manager?.activeNetworkInfo
        return info != null && info.isConnected
    }
}
