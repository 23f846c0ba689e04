/*
 * On creation the activity fills the database from the bundled recipe data, then connects the
 * bottom navigation so that each tap puts a new fragment into the container. A shared-preferences
 * flag limits the copy to one run per install. Every screen change goes through showFragment. The
 * categories fragment is added only on a fresh start, because after recreation the fragment
 * manager restores the fragment that was showing before.
 */
package com.norrotra.fruitcakerecipe.activities

import android.content.Context
import android.os.Bundle
import android.support.design.widget.BottomNavigationView
import android.support.v4.app.Fragment
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.view.View

import com.norrotra.fruitcakerecipe.R
import com.norrotra.fruitcakerecipe.databases.Data
import com.norrotra.fruitcakerecipe.databases.DatabaseHelper
import com.norrotra.fruitcakerecipe.fragments.AboutFragment
import com.norrotra.fruitcakerecipe.fragments.FavoriteRecipes
import com.norrotra.fruitcakerecipe.fragments.RecipeCategories

/**
 * The start: copies the asset's recipes into the database on the first start, then hosts the
 * categories, favourites and about screens, switched by the bottom navigation.
 */
class MainActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.main_activity_layout)
        setSupportActionBar(findViewById<View>(R.id.toolbar) as Toolbar)
        // The copy runs synchronously and finishes before the first fragment transaction is
        // committed.
        copyRecipesOnce()

        val navigation = findViewById<View>(R.id.navigation) as BottomNavigationView
        // Any item id other than favourites or about falls through to the categories screen. Each
        // selection builds a new fragment instance.
        navigation.setOnNavigationItemSelectedListener { item ->
            when (item.itemId) {
                R.id.navigation_favorites -> showFragment(FavoriteRecipes())
                R.id.navigation_about -> showFragment(AboutFragment())
                else -> showFragment(RecipeCategories())
            }
            // Returning true tells the bar to mark the tapped item as selected.
            true
        }
        // After a configuration change, savedInstanceState is non-null and the fragment manager
        // has already restored the shown fragment. Adding categories here would replace it.
        if (savedInstanceState == null) {
            showFragment(RecipeCategories())
        }
    }

    /**
     * Inserts every item from Data.allData through the shared helper, one addItems call per
     * recipe. The flag is written only after the loop ends. If any insert or any `!!` on a null
     * field throws, the flag stays false and the next start runs the whole copy again.
     */
    private fun copyRecipesOnce() {
        val sharedPref = getSharedPreferences("DatabaseShared", Context.MODE_PRIVATE)
        // A missing key reads as false, so a fresh install or cleared app data always copies.
        if (sharedPref.getBoolean("RecipesCopied", false)) return
        val helper = DatabaseHelper.getInstance(this)
        for (item in Data.allData(this)) {
            helper.addItems(
                item.name!!, item.type!!, item.imageUrl!!, item.preTime!!, item.cookTime!!,
                item.totalTime!!, item.serve!!, item.calories!!, item.ingredient!!, item.instruction!!
            )
        }
        // apply writes the flag asynchronously. The in-memory preferences already return true for
        // later reads in this process.
        sharedPref.edit().putBoolean("RecipesCopied", true).apply()
    }

    private fun showFragment(fragment: Fragment) {
        // replace removes whatever fragment is in the container. No back-stack entry is added, so
        // Back leaves the activity instead of returning to the previous tab. commit runs on a
        // later pass of the main looper.
        supportFragmentManager.beginTransaction().replace(R.id.container, fragment).commit()
    }
}
