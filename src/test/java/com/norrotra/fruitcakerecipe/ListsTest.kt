/*
 * Covers the two list screens that MainActivity hosts, categories and favourites, plus the path
 * from a category to its recipes. The tests drive the real fragments through the bottom
 * navigation, the toolbar SearchView and the activity lifecycle. start returns the controller so a
 * test can pause and resume the same activity, and favorites switches tabs and idles so the
 * fragment is committed before its views are read.
 */
package com.norrotra.fruitcakerecipe

import android.app.Activity
import android.content.Context
import android.support.design.widget.BottomNavigationView
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SearchView
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.ImageView
import com.norrotra.fruitcakerecipe.activities.MainActivity
import com.norrotra.fruitcakerecipe.activities.ResultActivity
import com.norrotra.fruitcakerecipe.databases.Data
import com.norrotra.fruitcakerecipe.databases.DatabaseHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

@RunWith(RobolectricTestRunner::class)
class ListsTest : AppTest() {
    /**
     * Returns the controller rather than the activity so that tests can call pause and resume
     * later.
     */
    private fun start() = Robolectric.buildActivity(MainActivity::class.java).setup()

    private fun favorites(controller: ActivityController<MainActivity>): Activity {
        controller.get().findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = R.id.navigation_favorites
        idle()
        return controller.get()
    }

    private fun search(activity: Activity, query: String) {
        // Idles first so that the current fragment and the toolbar menu are in place before the
        // search item is looked up.
        idle()
        val menu = activity.findViewById<Toolbar>(R.id.toolbar).menu
        (menu.findItem(R.id.search_menu).actionView as SearchView).setQuery(query, false)
    }

    private fun titles(activity: Activity, listId: Int) = rows(activity, listId).map { text(it, R.id.recipe_title) }

    @Test
    fun categorySearchFiltersByNameIgnoringCaseAndEmptyShowsAll() {
        val activity = start().get()
        search(activity, "BERRY")
        // "BERRY" matches two category names regardless of case. Clearing the query restores all 9
        // categories.
        assertEquals(listOf("Blueberry Cake Recipes", "Strawberry Cake Recipes"),
            rows(activity, R.id.recycler_view).map { text(it, R.id.row_title) })
        search(activity, "")
        assertEquals(9, rows(activity, R.id.recycler_view).size)
    }

    @Test
    fun categoryClickOpensTheListOfItsRecipes() {
        val activity = start().get()
        // Row 0 is the first category, Apple.
        rows(activity, R.id.recycler_view)[0].performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(ResultActivity::class.java.name, intent.component!!.className)

        val result = Robolectric.buildActivity(ResultActivity::class.java, intent).setup().get()
        assertEquals("Apple Cake Recipes", result.findViewById<Toolbar>(R.id.toolbar).title)
        val recipes = Data.getRecipeItems(app, "Apple Cake Recipes")
        val shown = rows(result, R.id.recycler_view)
        // The recipe rows must match the asset entries for that title in the same order, comparing
        // name, serves, calories and total time.
        assertEquals(recipes.map { listOf(it.name, it.serve, it.calories, it.totalTime) }, shown.map {
            listOf(text(it, R.id.recipe_title), text(it, R.id.recipe_serve), text(it, R.id.recipe_calories), text(it, R.id.recipe_time))
        })
        // Freshly copied recipes are not favourites, so each row starts with the not_fav icon.
        assertEquals(R.drawable.not_fav, shadowOf(shown[0].findViewById<ImageView>(R.id.fav_image).drawable).createdFromResId)
    }

    @Test
    fun everySecondCategoryClickWithAConnectionShowsTheInterstitialFirst() {
        val activity = start().get()
        // Row 1 is Banana.
        val row = rows(activity, R.id.recycler_view)[1]
        // With a connection, the first click opens the category directly, and the second shows the
        // interstitial and opens nothing yet.
        row.performClick()
        assertEquals("Banana Cake Recipes", shadowOf(activity).nextStartedActivity.getStringExtra("Title"))
        row.performClick()
        assertNull(shadowOf(activity).nextStartedActivity)
        // Going offline and then idling runs the ad's posted close callback, which opens the
        // category that was waiting.
        noConnection()
        idle()
        assertEquals("Banana Cake Recipes", shadowOf(activity).nextStartedActivity.getStringExtra("Title"))
        assertNull(shadowOf(activity).nextStartedActivity)
        // After those two clicks the stored counter reads 2.
        assertEquals(2, app.getSharedPreferences("InterShared", Context.MODE_PRIVATE).getInt("NumberCount", 0))

        // While offline no ad is loaded, so both clicks start ResultActivity directly and two
        // intents are queued.
        row.performClick()
        row.performClick()
        assertEquals(ResultActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertEquals(ResultActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun favoritesScreenListsTheFavoritesAndRefreshesOnResume() {
        val controller = start()
        val helper = DatabaseHelper.getInstance(app)
        // The favourite is set straight in the database before the tab is opened.
        helper.setFavoriteById(3, true)
        val activity = favorites(controller)
        assertEquals(listOf(helper.getNameById(3)), titles(activity, R.id.favoriteList))

        helper.setFavoriteById(5, true)
        // Pausing and resuming makes the screen reload from the database, which now also holds id
        // 5. The rows appear in id order.
        controller.pause().resume()
        assertEquals(listOf(helper.getNameById(3), helper.getNameById(5)), titles(activity, R.id.favoriteList))
    }

    @Test
    fun favoritesScreenKeepsItsScrollPositionOverPauseAndResume() {
        val controller = start()
        // Eighteen favourites give a list long enough to scroll. The check is that the reload on
        // resume keeps position 10 at the top.
        for (id in 1..18) DatabaseHelper.getInstance(app).setFavoriteById(id, true)
        val list = favorites(controller).findViewById<RecyclerView>(R.id.favoriteList)
        (list.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(10, 0)
        idle()
        controller.pause().resume()
        idle()
        assertEquals(10, (list.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition())
    }

    @Test
    fun favoritesScreenWithoutFavoritesShowsTheEmptyLayoutUntilOneIsAdded() {
        val controller = start()
        val activity = favorites(controller)
        val views = listOf(R.id.favoriteList, R.id.bannerAds, R.id.empty_layout).map { activity.findViewById<View>(it) }
        // With no favourites, the list and the banner are hidden and the empty layout is shown.
        // After one favourite is added and the screen resumes, each of the three flips.
        assertEquals(listOf(View.GONE, View.GONE, View.VISIBLE), views.map { it.visibility })

        DatabaseHelper.getInstance(app).setFavoriteById(3, true)
        controller.pause().resume()
        assertEquals(listOf(View.VISIBLE, View.VISIBLE, View.GONE), views.map { it.visibility })
    }

    @Test
    fun listsShowTheirRowsOnceWhenTheirViewIsBuiltAgain() {
        val controller = start()
        DatabaseHelper.getInstance(app).setFavoriteById(3, true)
        // Rebuilding the view and then laying out again must give 9 category rows, not the old
        // rows plus a second copy.
        rebuildView(controller.get())
        assertEquals(9, rows(controller.get(), R.id.recycler_view).size)
        rebuildView(favorites(controller))
        assertEquals(listOf(DatabaseHelper.getInstance(app).getNameById(3)), titles(controller.get(), R.id.favoriteList))
    }

    private fun rebuildView(activity: Activity) {
        val manager = (activity as AppCompatActivity).supportFragmentManager
        val fragment = manager.findFragmentById(R.id.container)!!
        // Detach destroys the fragment's view and attach creates it again on the same fragment
        // instance. commitNow runs each step synchronously, in order.
        manager.beginTransaction().detach(fragment).commitNow()
        manager.beginTransaction().attach(fragment).commitNow()
    }

    @Test
    fun favoritesSearchFiltersByNameIgnoringCase() {
        val controller = start()
        DatabaseHelper.getInstance(app).setFavoriteById(1, true)
        DatabaseHelper.getInstance(app).setFavoriteById(4, true)
        val activity = favorites(controller)
        // Ids 1 and 4 are favourites. "UPSIDE" matches only the Banana recipe's name, regardless
        // of case.
        search(activity, "UPSIDE")
        assertEquals(listOf("Banana Upside-Down Cake"), titles(activity, R.id.favoriteList))
        search(activity, "")
        assertEquals(2, titles(activity, R.id.favoriteList).size)
    }
}
