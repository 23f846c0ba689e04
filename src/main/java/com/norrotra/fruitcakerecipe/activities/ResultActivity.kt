/*
 * Reads the category title from the launching intent and shows it in the toolbar with an up arrow.
 * It then lists that category's recipes from the database in a vertical RecyclerView through
 * RecipeResultAdapter. The database query runs on the main thread inside onCreate.
 */
package com.norrotra.fruitcakerecipe.activities

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.MenuItem
import android.view.View

import com.norrotra.fruitcakerecipe.R
import com.norrotra.fruitcakerecipe.adapters.RecipeResultAdapter
import com.norrotra.fruitcakerecipe.databases.DatabaseHelper

/**
 * Lists the recipes of the category named by the "Title" extra. A recipe's type is its
 * category's name without " Recipes".
 */
class ResultActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.result_activity_layout)
        // A missing extra becomes an empty title, which then queries recipes of type "".
        val title = intent.getStringExtra("Title") ?: ""
        setSupportActionBar(findViewById<View>(R.id.toolbar) as Toolbar)
        supportActionBar!!.title = title
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        // For example, "Banana Cake Recipes" queries type "Banana Cake". A title without that
        // suffix is passed unchanged.
        val items = DatabaseHelper.getInstance(this).getRowByType(title.removeSuffix(" Recipes"))
        val recyclerView = findViewById<View>(R.id.recycler_view) as RecyclerView
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = RecipeResultAdapter(items, this)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The up arrow acts like Back. The super call still runs, and its result is returned.
        if (item.itemId == android.R.id.home) onBackPressed()
        return super.onOptionsItemSelected(item)
    }
}
