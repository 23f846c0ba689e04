/*
 * Base class for the Robolectric tests: JUnit runs the inherited @Before and @After around every
 * test of each subclass. The helpers drive the shadowed main looper, the connectivity service and
 * RecyclerView layout, so tests can read list rows without a real screen.
 */
package com.norrotra.fruitcakerecipe

import android.app.Activity
import android.content.Context
import android.net.ConnectivityManager
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.norrotra.fruitcakerecipe.databases.DatabaseHelper
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration
import com.nostra13.universalimageloader.core.download.BaseImageDownloader
import java.io.IOException
import org.junit.After
import org.junit.Before
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * What the tests share: image addresses on the network are refused (local files still load), and
 * the process-wide DatabaseHelper is dropped after each test, as a new process would.
 */
abstract class AppTest {
    val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun refuseNetworkImages() {
        val loader = ImageLoader.getInstance()
        // The ImageLoader singleton outlives a single test, so it is configured only on the first
        // run. The app's own image helper also skips init when the loader is already set up, so
        // this configuration stays in force.
        if (!loader.isInited) {
            loader.init(ImageLoaderConfiguration.Builder(app).imageDownloader(object : BaseImageDownloader(app) {
                // Only network streams fail. BaseImageDownloader sends file URIs to its file
                // reader, so local images still decode.
                override fun getStreamFromNetwork(imageUri: String?, extra: Any?) = throw IOException("no network in tests")
            }).build())
        }
    }

    @After
    fun dropDatabaseHelper() {
        // Reads the helper's private static "instance" field by reflection. Closing the helper and
        // nulling the field makes the next getInstance build a new helper, instead of reusing one
        // from the previous test.
        val instance = DatabaseHelper::class.java.getDeclaredField("instance")
        instance.isAccessible = true
        (instance.get(null) as DatabaseHelper?)?.close()
        instance.set(null, null)
    }

    fun noConnection() {
        // With no active network info, CheckInternetConnection reports offline, as does anything
        // else that checks the active network.
        shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).setActiveNetworkInfo(null)
    }

    /**
     * Runs every task queued on the main looper, such as fragment commits and posted callbacks.
     */
    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Lays the list out tall enough for every row and returns the rows. */
    fun rows(activity: Activity, listId: Int): List<View> {
        // Idles first so that pending fragment transactions and adapter updates land before the
        // list is measured.
        idle()
        val list = activity.findViewById<RecyclerView>(listId)
        // Robolectric does no real drawing, so the list is measured and laid out by hand. Its
        // 20000 px height lets RecyclerView bind every row at once, so childCount equals the
        // number of items shown.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1000, 20000)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    fun text(row: View, id: Int) = row.findViewById<TextView>(id).text.toString()
}
