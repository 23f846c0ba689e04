/*
 * Builds the about screen by inflating its layout and writing a fixed version label into the
 * app_version text view before returning the view.
 */
package com.norrotra.fruitcakerecipe.fragments

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.norrotra.fruitcakerecipe.R

class AboutFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        val view: View = inflater.inflate(R.layout.about_us_layout, container, false)
        val appVersion = view.findViewById(R.id.app_version) as TextView
        val versionName = "Version : 1.0"
        appVersion.text = versionName
        return view
    }
}
