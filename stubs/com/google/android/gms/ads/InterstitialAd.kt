// Stand-in for the ads service's interstitial (not served by any registry here): loadAd makes an
// ad loaded at once, with no network; show unloads it and closes it on the main looper, so a
// listener set right after show() is the one told.
package com.google.android.gms.ads

import android.content.Context
import android.os.Handler
import android.os.Looper

class InterstitialAd(context: Context) {
    var adUnitId: String? = null
    var adListener: AdListener? = null
    val isLoading: Boolean = false
    var isLoaded: Boolean = false
        private set

    fun loadAd(request: AdRequest) {
        isLoaded = true
    }

    fun show() {
        isLoaded = false
        Handler(Looper.getMainLooper()).post { adListener?.onAdClosed() }
    }
}
