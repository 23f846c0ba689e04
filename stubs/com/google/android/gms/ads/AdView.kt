// Stand-in for the ads service's banner view (not served by any registry here): a plain empty
// View that layouts can inflate; loadAd shows nothing.
package com.google.android.gms.ads

import android.content.Context
import android.util.AttributeSet
import android.view.View

class AdView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    fun loadAd(request: AdRequest) {}
}
