// Stand-in for the ads service's listener (not served by any registry here).
package com.google.android.gms.ads

open class AdListener {
    open fun onAdClosed() {}

    open fun onAdFailedToLoad(errorCode: Int) {}
}
