/*
 * Lists a fixed set of fruit cake categories with a banner ad and a search box. onCreateView
 * rebuilds the nine rows, each pairing a title with a link string, hands them to a new adapter and
 * loads the ad, hiding it when offline. The search listener filters the full row list by title and
 * passes the matches to the adapter, so clearing the query brings every row back.
 */
package com.norrotra.fruitcakerecipe.fragments

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SearchView
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup

import com.norrotra.fruitcakerecipe.R
import com.norrotra.fruitcakerecipe.adapters.RecipeCategoriesAdapter
import com.norrotra.fruitcakerecipe.models.RowItem
import com.norrotra.fruitcakerecipe.utils.CheckInternetConnection
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView

class RecipeCategories : Fragment() {
    private var adapter: RecipeCategoriesAdapter? = null
    private lateinit var recyclerView: RecyclerView
    /**
     * Lives as long as the fragment instance, which can outlast its view, so onCreateView clears
     * it before refilling it.
     */
    private val mRecyclerViewItems = ArrayList<RowItem>()
    private lateinit var bannerAds: AdView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view: View = inflater.inflate(R.layout.recipe_categories_layout, container, false)
        recyclerView = view.findViewById(R.id.recycler_view) as RecyclerView
        // Without this, each recreation of the view would append another nine rows.
        mRecyclerViewItems.clear()
        mRecyclerViewItems.add(RowItem("Apple Cake Recipes","https://docs.google.com/uc?id=1vk9y6u0K5GihAOcTCY1MvYSm9mJA4ipq"))
        mRecyclerViewItems.add(RowItem("Banana Cake Recipes", "https://docs.google.com/uc?id=1EfqjJ4uPeCsOwtKpor89e1Rp2bkO76qa"))
        mRecyclerViewItems.add(RowItem("Blueberry Cake Recipes", "https://docs.google.com/uc?id=1XESkyh14m5k4sfrCyrbhTmOLeIzzEQEr" ))
        mRecyclerViewItems.add(RowItem("Carrot Cake Recipes", "https://docs.google.com/uc?id=1A4hMqYjqsYhXpsAiKr8ZfAKuyRMjf03T"))
        mRecyclerViewItems.add(RowItem("Coconut Cake Recipes", "https://docs.google.com/uc?id=1qsd93aDKh9ySgu4CLrSMCwzEUXWt_mEF"))
        mRecyclerViewItems.add(RowItem("Lemon Cake Recipes", "https://docs.google.com/uc?id=1wEu0kpUgmizfFAACX1nfo5aEc08BbTcR"))
        mRecyclerViewItems.add(RowItem("Peach Cake Recipes", "https://docs.google.com/uc?id=1XmCpJOf3_C8XaSDm5xJadonzZLyVcquB"))
        mRecyclerViewItems.add(RowItem("Pineapple Cake Recipes", "https://docs.google.com/uc?id=1I53VRkfQMwdxI1C_BJFkS0xBpvJoW_ML"))
        mRecyclerViewItems.add(RowItem("Strawberry Cake Recipes", "https://docs.google.com/uc?id=1emMmWiQq9bvfY6yiVwsZKCxiDBlVfJF6"))

        // Held in a nullable field, so the search listener uses a safe call and does nothing if it
        // fires before this assignment.
        adapter = RecipeCategoriesAdapter(mRecyclerViewItems, context!!)
        recyclerView.setHasFixedSize(true)
        recyclerView.layoutManager = LinearLayoutManager(context)
        bannerAds = view.findViewById(R.id.bannerAds) as AdView
        bannerAds.loadAd(AdRequest.Builder().build())
        if (!CheckInternetConnection.isInternetConnectionAvailable(context!!))
            bannerAds.visibility = View.GONE
        recyclerView.adapter = adapter
        return view
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this, the host never calls onCreateOptionsMenu, so no search box appears.
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        // Drops menu items added by the host or another fragment so that only the search menu is
        // shown.
        menu?.clear()
        inflater?.inflate(R.menu.search_menu, menu)
        val searchView: SearchView = menu?.findItem(R.id.search_menu)?.actionView as SearchView
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String?): Boolean {
                // Returning false leaves submit handling to the SearchView's default; filtering
                // already happens on each text change.
                return false
            }

            override fun onQueryTextChange(newText: String?): Boolean {
                // Matching is a case-insensitive substring search on recipeType: typing "berry"
                // keeps Blueberry Cake Recipes and Strawberry Cake Recipes, and typing "cake"
                // keeps all nine.
                val text = newText?.toLowerCase()
                val newList = ArrayList<RowItem>()
                for (item: RowItem in mRecyclerViewItems) {
                    val name = item.recipeType?.toLowerCase()
                    if (name?.contains(text!!)!!)
                        newList.add(item)
                }
                adapter?.setFilter(newList)
                return true
            }
        })
        super.onCreateOptionsMenu(menu, inflater)
    }
}
