/*
 * Drives the recipe details screen and the clicks that open it, under Robolectric. Most tests call
 * start() only so that MainActivity copies the asset recipes into the database. The ids used here
 * then follow the copy order, two recipes per category in category order: Apple is 1–2, Banana
 * 3–4, Carrot 7–8 and Lemon 11–12. Started activities are read from the shadow's queue, where each
 * nextStartedActivity call removes one intent and returns null once the queue is empty.
 */
package com.norrotra.fruitcakerecipe

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.support.design.widget.BottomNavigationView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.norrotra.fruitcakerecipe.activities.DetailsActivity
import com.norrotra.fruitcakerecipe.activities.MainActivity
import com.norrotra.fruitcakerecipe.activities.ResultActivity
import com.norrotra.fruitcakerecipe.databases.DatabaseHelper
import com.norrotra.fruitcakerecipe.utils.CheckInternetConnection
import com.norrotra.fruitcakerecipe.utils.ImageLoader
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DetailsTest : AppTest() {
    /**
     * setup drives the activity through create, start, resume and visible.
     */
    private fun start() = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    private fun recipes(title: String) =
        Robolectric.buildActivity(ResultActivity::class.java, Intent().putExtra("Title", title)).setup().get()

    private fun details(id: Int) =
        Robolectric.buildActivity(DetailsActivity::class.java, Intent().putExtra("ID", id)).setup().get()

    /**
     * Gathers the text of every TextView in the tree, depth first, so a message can be found
     * anywhere in the layout without its id.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun recipeClickOpensItsDetails() {
        start()
        val list = recipes("Banana Cake Recipes")
        // Row index 1 of Banana is the category's second recipe. Banana follows Apple's ids 1 and
        // 2, so this row is id 4.
        rows(list, R.id.recycler_view)[1].performClick()
        val intent = shadowOf(list).nextStartedActivity
        assertEquals(DetailsActivity::class.java.name, intent.component!!.className)
        assertEquals(4, intent.getIntExtra("ID", 0))

        val activity = Robolectric.buildActivity(DetailsActivity::class.java, intent).setup().get()
        val content = activity.findViewById<View>(android.R.id.content)
        // Total time is shown with a "Ready In : " prefix. For example, 15 mins prep plus 40 mins
        // cooking is shown as "Ready In : 55 mins".
        assertEquals(listOf("Banana Upside-Down Cake", "Banana Cake Recipes", "15 mins", "40 mins", "Ready In : 55 mins", "8", "290"),
            listOf(R.id.recipe_title, R.id.recipe_type, R.id.recipe_pre_time, R.id.recipe_cook_time, R.id.recipe_total_time,
                R.id.recipe_serve, R.id.recipe_calories).map { text(content, it) })
        assertTrue(text(content, R.id.recipe_ingredient_list_text).endsWith("1 1/2 cups banana"))
        assertTrue(text(content, R.id.recipe_instructions_list_text).startsWith("1. Lay the banana"))
        val favButton = activity.findViewById<ImageView>(R.id.fav_button)
        // createdFromResId names the resource the drawable came from. A freshly copied recipe is
        // not a favourite.
        assertEquals(R.drawable.not_fav, shadowOf(favButton.drawable).createdFromResId)
    }

    @Test
    fun everyThirdRecipeClickWithAConnectionShowsTheInterstitialFirst() {
        start()
        // Presets the click counter in "InterShared" to 2, so the next recipe click reaches the
        // interstitial path.
        app.getSharedPreferences("InterShared", Context.MODE_PRIVATE).edit().putInt("NumberCount", 2).commit()
        val list = recipes("Lemon Cake Recipes")
        val row = rows(list, R.id.recycler_view)[0]
        row.performClick()
        // The device is connected, so the ad is loaded and this click shows it instead of opening
        // the details.
        assertNull(shadowOf(list).nextStartedActivity)
        // Going offline before idling keeps any further ad from loading. Idling runs the ad's
        // posted close callback, which then opens the details for Lemon's first recipe, id 11.
        noConnection()
        idle()
        assertEquals(11, shadowOf(list).nextStartedActivity.getIntExtra("ID", 0))
        // Exactly one details screen is opened per click.
        assertNull(shadowOf(list).nextStartedActivity)
        row.performClick()
        // With no ad loaded while offline, the next click opens the details at once.
        assertEquals(11, shadowOf(list).nextStartedActivity.getIntExtra("ID", 0))
    }

    @Test
    fun favoriteButtonAddsAndRemovesTheFavorite() {
        start()
        // Id 7 is Carrot's first recipe, which starts out not a favourite.
        val activity = details(7)
        val favButton = activity.findViewById<ImageView>(R.id.fav_button)
        val content = activity.findViewById<View>(android.R.id.content)
        favButton.performClick()
        // Idles so that posted UI work, such as the message view, has run before the checks.
        idle()
        // getFavoriteById reports the flag as an int: 1 for set, 0 for cleared.
        assertEquals(1, DatabaseHelper.getInstance(app).getFavoriteById(7))
        assertEquals(R.drawable.fav, shadowOf(favButton.drawable).createdFromResId)
        // The confirmation text is searched across the whole content tree.
        assertTrue(texts(content).contains("Added to favorite"))

        favButton.performClick()
        idle()
        assertEquals(0, DatabaseHelper.getInstance(app).getFavoriteById(7))
        assertEquals(R.drawable.not_fav, shadowOf(favButton.drawable).createdFromResId)
        assertTrue(texts(content).contains("Delete from favorite"))
    }

    @Test
    fun shareOpensAChooserWithTheRecipeAsText() {
        start()
        val activity = details(1)
        // Sharing wraps an ACTION_SEND intent in a chooser. The text starts with the name,
        // followed by the total time labelled "Take Time".
        shadowOf(activity).clickMenuItem(R.id.details_activity_share)
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("text/plain", send.type)
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)!!.startsWith("Recipe Name: Classic Apple Cake\n Take Time: 1 hr 5 mins"))
    }

    @Test
    fun storeLinksOpenTheMarketOrElseTheWebPage() {
        start()
        val activity = details(1)
        shadowOf(activity).clickMenuItem(R.id.more_apps)
        // Robolectric does not check resolvability by default, so the market link is recorded as
        // started.
        assertEquals("market://developer?id=Sample+Studio", shadowOf(activity).nextStartedActivity.dataString)

        // From here, startActivity throws ActivityNotFoundException for intents that no registered
        // activity can handle. Only the store web page gets a resolver, so rate_us has to fall
        // back to it.
        shadowOf(app).checkActivities(true)
        val web = "https://play.google.com/store/apps/details?id=com.norrotra.fruitcakerecipe"
        val browser = ResolveInfo()
        browser.activityInfo = ActivityInfo()
        browser.activityInfo.packageName = "browser"
        browser.activityInfo.name = "Browser"
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser)
        shadowOf(activity).clickMenuItem(R.id.rate_us)
        assertEquals(web, shadowOf(activity).nextStartedActivity.dataString)
    }

    @Test
    fun upFinishesTheDetails() {
        start()
        val activity = details(1)
        shadowOf(activity).clickMenuItem(android.R.id.home)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun detailsWithoutAnIdLookUpNothing() {
        // Neither the "ID" extra nor start() is used here, so the lookup runs against an empty
        // database. It yields a blank title, and the activity stays open.
        val activity = Robolectric.buildActivity(DetailsActivity::class.java).setup().get()
        assertEquals("", text(activity.findViewById(android.R.id.content), R.id.recipe_title))
        assertFalse(activity.isFinishing)
    }

    @Test
    fun aboutShowsTheVersion() {
        val activity = start()
        // Setting selectedItemId fires the selection listener as a tap would. Idling then commits
        // the about fragment.
        activity.findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = R.id.navigation_about
        idle()
        assertEquals("Version : 1.0", text(activity.findViewById(android.R.id.content), R.id.app_version))
    }

    @Test
    fun bannersShowWithAConnectionAndHideWithout() {
        start()
        // Robolectric starts with a connected network, so the banner is visible.
        assertEquals(View.VISIBLE, details(1).findViewById<View>(R.id.bannerAds).visibility)
        assertTrue(CheckInternetConnection.isInternetConnectionAvailable(app))

        noConnection()
        assertFalse(CheckInternetConnection.isInternetConnectionAvailable(app))
        // start() after going offline shows that the main screen's banner is hidden as well.
        assertEquals(View.GONE, start().findViewById<View>(R.id.bannerAds).visibility)
        assertEquals(View.GONE, details(1).findViewById<View>(R.id.bannerAds).visibility)
    }

    @Test
    fun imageLoaderPutsTheImageIntoItsView() {
        val file = File(app.cacheDir, "cake.png")
        file.outputStream().use { Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val view = ImageView(app)
        ImageLoader.universalImageLoader(app, Uri.fromFile(file).toString(), view)
        // The image decodes on a worker thread and is set on the main thread. The loop waits up to
        // 100 × 50 ms = 5 s, idling the main looper each pass so the posted display can run.
        for (i in 0 until 100) {
            if (view.drawable != null) break
            Thread.sleep(50)
            idle()
        }
        assertTrue(view.drawable is BitmapDrawable)
    }
}
