/*
 * Shows the user's favourite recipes from the database helper in a list, with a banner ad and a
 * search box. onCreateView inflates the layout and wires the views. onResume then reloads the
 * favourites each time the screen comes back, builds a new adapter and chooses between the list
 * and an empty placeholder. onPause records the scroll position so that onResume can restore it.
 * The search listener filters the full list held in mRecyclerViewItems and hands the matches to
 * the adapter, leaving that list unchanged.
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
import android.widget.LinearLayout

import com.norrotra.fruitcakerecipe.R
import com.norrotra.fruitcakerecipe.adapters.RecipeResultAdapter
import com.norrotra.fruitcakerecipe.databases.DatabaseHelper
import com.norrotra.fruitcakerecipe.models.ListItem
import com.norrotra.fruitcakerecipe.utils.CheckInternetConnection
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView

class FavoriteRecipes : Fragment() {
    private lateinit var helper: DatabaseHelper
    private lateinit var recyclerView: RecyclerView
    private lateinit var adapter: RecipeResultAdapter
    private lateinit var emptyLayout: LinearLayout
    private lateinit var bannerAds: AdView
    /**
     * Index of the first visible row saved in onPause; -1 when no row was visible.
     */
    private var positionIndex: Int = 0
    /**
     * Pixel offset of that row's top from the list's top padding; for example, a row scrolled 20
     * px above the padding gives -20.
     */
    private var topView: Int = 0
    private var mRecyclerViewItems: MutableList<ListItem> = ArrayList()
    private lateinit var linearLayoutManager: LinearLayoutManager

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.favorite_recipes_layout, container, false)
        bannerAds = view.findViewById(R.id.bannerAds) as AdView
        bannerAds.loadAd(AdRequest.Builder().build())
        // The ad request is still sent; only the view is hidden when no connection is found.
        if (!CheckInternetConnection.isInternetConnectionAvailable(context!!))
            bannerAds.visibility = View.GONE
        helper = DatabaseHelper.getInstance(context!!)
        recyclerView = view.findViewById(R.id.favoriteList) as RecyclerView
        emptyLayout = view.findViewById(R.id.empty_layout) as LinearLayout
        linearLayoutManager = LinearLayoutManager(context)
        return view
    }

    override fun onPause() {
        super.onPause()
        positionIndex = linearLayoutManager.findFirstVisibleItemPosition()
        val startView = recyclerView.getChildAt(0)
        // Subtracting paddingTop makes the offset relative to the content area, which is what
        // scrollToPositionWithOffset uses when restoring.
        topView = if (startView == null) 0 else startView.top - recyclerView.paddingTop
    }


    override fun onResume() {
        super.onResume()
        helper = DatabaseHelper.getInstance(context!!)
        // Reloaded on each resume so that favourites added or removed elsewhere appear.
        mRecyclerViewItems =  helper.getFavoriteRowList()
        adapter = RecipeResultAdapter(mRecyclerViewItems, context!!)
        recyclerView.setHasFixedSize(true)
        // Skips the restore when onPause found no visible row.
        if (positionIndex != -1) {
            linearLayoutManager.scrollToPositionWithOffset(positionIndex, topView)
        }
        recyclerView.layoutManager = linearLayoutManager
        // With no favourites, the ad is hidden along with the list; with rows, it is shown again
        // only when a connection is available and is otherwise left as it was.
        if (adapter.itemCount == 0){
            recyclerView.visibility = View.GONE
            bannerAds.visibility = View.GONE
            emptyLayout.visibility = View.VISIBLE
        } else {
            recyclerView.visibility = View.VISIBLE
            emptyLayout.visibility = View.GONE
            if (CheckInternetConnection.isInternetConnectionAvailable(context!!))
                bannerAds.visibility = View.VISIBLE
        }
        try {
            recyclerView.adapter = adapter
        }catch (e: Exception){
            e.printStackTrace()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Needed so that the host calls onCreateOptionsMenu for this fragment.
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        // Clears the items the host already added so that only the search menu shows.
        menu?.clear()
        inflater?.inflate(R.menu.search_menu, menu)
        val searchView: SearchView = menu?.findItem(R.id.search_menu)?.actionView as SearchView
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String?): Boolean {
                return false
            }

            override fun onQueryTextChange(newText: String?): Boolean {
                // Both sides are lowercased so that matching ignores case; an empty query matches
                // every item.
                val text = newText?.toLowerCase()
                val newList = ArrayList<ListItem>()
                for (item: ListItem in mRecyclerViewItems) {
                    val name = item.name?.toLowerCase()
                    if (name?.contains(text!!)!!)
                        newList.add(item)
                }
                adapter.setFilter(newList)
                return true
            }
        })
        super.onCreateOptionsMenu(menu, inflater)
    }
}
