/*
 * Reports whether the device has an active, connected network. Having no active network at all
 * counts as offline.
 */
package com.norrotra.fruitcakerecipe.utils

import android.content.Context
import android.net.ConnectivityManager

object CheckInternetConnection {
    fun isInternetConnectionAvailable(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return manager.activeNetworkInfo?.isConnected == true
    }
}
