/*
 * Tests DatabaseHelper directly on an empty database. No MainActivity is started here, so the
 * asset recipes are never copied and row ids begin at 1. Each test inserts its own rows through
 * add, which fills every other column with fixed values and varies only name and type.
 */
package com.norrotra.fruitcakerecipe

import com.norrotra.fruitcakerecipe.databases.Data
import com.norrotra.fruitcakerecipe.databases.DatabaseHelper
import com.norrotra.fruitcakerecipe.models.ListItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowCloseGuard

@RunWith(RobolectricTestRunner::class)
class DatabaseTest : AppTest() {
    /**
     * A getter, so every access calls getInstance and picks up the new helper after AppTest drops
     * the old one.
     */
    private val helper get() = DatabaseHelper.getInstance(app)

    private fun add(name: String, type: String) =
        helper.addItems(name, type, "https://example.com/$name.jpg", "5 mins", "10 mins", "15 mins", "2", "100", "flour", "bake")

    private fun names(rows: List<ListItem>) = rows.map { it.name }

    @Test
    fun getRecipeItemsWithAKeyTheAssetLacksIsEmpty() {
        // Elsewhere this method is given titles ending in " Recipes", such as "Apple Cake
        // Recipes". The bare type "Apple Cake" is expected to match nothing.
        assertTrue(Data.getRecipeItems(app, "Apple Cake").isEmpty())
    }

    @Test
    fun addItemsReturnsTheNewRowId() {
        // Row ids come back from the insert and start at 1 on an empty table.
        assertEquals(1L, add("First", "Apple Cake"))
        assertEquals(2L, add("Second", "Apple Cake"))
        assertEquals("Second", helper.getNameById(2))
    }

    @Test
    fun getRowByTypeAndGetFavoriteRowListReturnOnlyMatchingRows() {
        add("Apple one", "Apple Cake")
        add("Lemon one", "Lemon Cake")
        add("Apple two", "Apple Cake")
        // Row 2 is marked, and row 3 is marked and then cleared. Only row 2, "Lemon one", should
        // end up a favourite.
        helper.setFavoriteById(2, true)
        helper.setFavoriteById(3, true)
        helper.setFavoriteById(3, false)

        assertEquals(listOf("Apple one", "Apple two"), names(helper.getRowByType("Apple Cake")))
        // Type matching is exact: "Apple" does not match rows of type "Apple Cake".
        assertTrue(helper.getRowByType("Apple").isEmpty())
        assertEquals(listOf("Lemon one"), names(helper.getFavoriteRowList()))
        assertEquals(2, helper.getFavoriteRowList()[0].id)
    }

    @Test
    fun singleColumnGettersAnswerNotFoundForAMissingIdAndCloseTheirCursors() {
        add("Apple one", "Apple Cake")
        // Only id 1 exists, so id 9 makes each single-column getter fall back to its own "No …
        // Found" text.
        assertEquals(
            listOf("No Name Found", "No Type Found", "No Calories Found", "No Serve Found", "No Pre Time Found",
                "No Cook Time Found", "No Total Time Found", "No Ingredients Found", "No Instructions Found", "No Image Found"),
            listOf(helper.getNameById(9), helper.getTypeById(9), helper.getCalorieById(9), helper.getServeById(9),
                helper.getPreTimeById(9), helper.getCookTimeById(9), helper.getTotalTimeById(9), helper.getIngredientsById(9),
                helper.getInstructionsById(9), helper.getImageUrlById(9)))
        // The favourite flag of a missing row reads as 0.
        assertEquals(0, helper.getFavoriteById(9))
        // Robolectric's close guard records resources that are released without being closed. Zero
        // cursor reports shows that each getter closed its cursor even on the not-found path.
        assertEquals(0, ShadowCloseGuard.getErrors().count { "Cursor" in it.message.orEmpty() })
    }
}
