// Stand-in for the ads service's interstitial (not served by any registry here): loadAd makes an
// ad loaded at once while the device has a connection, and else tells the listener on the main
// looper that the load failed; show unloads it and closes it on the main looper, so a listener set
// right after show() is the one told.
package com.google.android.gms.ads

import android.content.Context
import android.net.ConnectivityManager
import android.os.Handler
import android.os.Looper

class InterstitialAd(private val context: Context) {
    var adUnitId: String? = null
    var adListener: AdListener? = null
    val isLoading: Boolean = false
    var isLoaded: Boolean = false
        private set

    fun loadAd(request: AdRequest) {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        if (manager.activeNetworkInfo?.isConnected == true) {
            isLoaded = true
        } else {
            // 2: a network error
            Handler(Looper.getMainLooper()).post { adListener?.onAdFailedToLoad(2) }
        }
    }

    fun show() {
        isLoaded = false
        Handler(Looper.getMainLooper()).post { adListener?.onAdClosed() }
    }
}
