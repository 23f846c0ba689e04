/*
 * Builds lists of recipe items from a bundled JSON asset. getRecipeItems reads and parses the
 * whole asset, takes the array under the given key and maps each element's ten string fields into
 * a ListItem. allData joins nine category arrays in a fixed order. Nothing is cached, so every
 * category lookup reads and parses the asset again.
 */
package com.norrotra.fruitcakerecipe.databases

import android.content.Context
import com.norrotra.fruitcakerecipe.models.ListItem
import java.nio.charset.Charset
import org.json.JSONException
import org.json.JSONObject

object Data {

    /**
     * Order of the result follows the calls below: every apple item comes first, then banana, and
     * so on, so one call reads and parses the asset nine times.
     */
    fun allData(context: Context): ArrayList<ListItem> {
        val list = ArrayList<ListItem>()
        list.addAll(getRecipeItems(context, "Apple Cake Recipes"))
        list.addAll(getRecipeItems(context, "Banana Cake Recipes"))
        list.addAll(getRecipeItems(context, "Blueberry Cake Recipes"))
        list.addAll(getRecipeItems(context, "Carrot Cake Recipes"))
        list.addAll(getRecipeItems(context, "Coconut Cake Recipes"))
        list.addAll(getRecipeItems(context, "Lemon Cake Recipes"))
        list.addAll(getRecipeItems(context, "Peach Cake Recipes"))
        list.addAll(getRecipeItems(context, "Pineapple Cake Recipes"))
        list.addAll(getRecipeItems(context, "Strawberry Cake Recipes"))
        return list
    }

    fun getRecipeItems(context: Context, arrayName: String): ArrayList<ListItem> {
        val recipeList = ArrayList<ListItem>()
        try {
            val jsonString = loadJsonFromAssets(context)
            val rootObject = JSONObject(jsonString)
            // getJSONArray throws JSONException when the key is absent or not an array, and the
            // catch below then yields an empty list for that category.
            val jsonArray = rootObject.getJSONArray(arrayName)

            for (i in 0 until jsonArray.length()) {
                val jsonObject = jsonArray.getJSONObject(i)

                // getString throws if a field is missing, which ends the loop; if element 3 fails,
                // elements 0 to 2 are still returned.
                val name = jsonObject.getString("name")
                val type = jsonObject.getString("type")
                val image_url = jsonObject.getString("image_url")
                val pre_time = jsonObject.getString("pre_time")
                val cooking_time = jsonObject.getString("cooking_time")
                val total_time = jsonObject.getString("total_time")
                val serve = jsonObject.getString("serve")
                val calories = jsonObject.getString("calories")
                val ingredients = jsonObject.getString("ingredients")
                val instructions = jsonObject.getString("instructions")
                val recipe =
                    ListItem(
                        name,
                        type,
                        image_url,
                        pre_time,
                        cooking_time,
                        total_time,
                        serve,
                        calories,
                        ingredients,
                        instructions
                    )
                recipeList.add(recipe)
            }
        } catch (e: JSONException) {
            // The exception is only logged, so callers get a partial or empty list and no error.
            e.printStackTrace()
        }

        return recipeList
    }

    private fun loadJsonFromAssets(context: Context): String? {
        return try {
            val inputStream = context.assets.open("fruit_cake_recipes.json")
            // The buffer is sized from available() and filled by a single read before being
            // decoded as UTF-8.
            val size = inputStream.available()
            val buffer = ByteArray(size)
            inputStream.read(buffer)
            inputStream.close()
            String(buffer, Charset.forName("UTF-8"))
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
}
