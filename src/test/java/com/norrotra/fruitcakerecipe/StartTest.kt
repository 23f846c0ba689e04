/*
 * Checks MainActivity's first start end to end: the nine categories in order, two recipes in each,
 * and a single copy into the database. The second activity is built after the first is destroyed,
 * within the same test, so the flag written by the first start has to stop a second copy.
 */
package com.norrotra.fruitcakerecipe

import android.database.DatabaseUtils
import com.norrotra.fruitcakerecipe.activities.MainActivity
import com.norrotra.fruitcakerecipe.databases.Data
import com.norrotra.fruitcakerecipe.databases.DatabaseHelper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartTest : AppTest() {
    private val categories = listOf("Apple", "Banana", "Blueberry", "Carrot", "Coconut", "Lemon", "Peach",
        "Pineapple", "Strawberry").map { "$it Cake Recipes" }

    @Test
    fun startShowsTheCategoriesAndCopiesTheRecipesOnce() {
        val first = Robolectric.buildActivity(MainActivity::class.java).setup()
        val rows = rows(first.get(), R.id.recycler_view)
        assertEquals(categories, rows.map { text(it, R.id.row_title) })
        // Each category row's size column shows its recipe count, 2.
        assertEquals(List(9) { "2" }, rows.map { text(it, R.id.list_size) })

        val asset = Data.allData(app).map { it.name }
        val helper = DatabaseHelper.getInstance(app)
        // Querying each category's type in turn must return the asset's names in the asset's
        // order. This shows that the copy keeps that order and that every type equals its category
        // name without " Recipes".
        assertEquals(asset, categories.flatMap { helper.getRowByType(it.removeSuffix(" Recipes")) }.map { it.name })
        first.pause().stop().destroy()

        Robolectric.buildActivity(MainActivity::class.java).setup()
        // The row count of "JuiceRecipeTable" must still equal the asset size. A second copy would
        // double it.
        assertEquals(asset.size.toLong(), DatabaseUtils.queryNumEntries(helper.readableDatabase, "JuiceRecipeTable"))
    }
}
