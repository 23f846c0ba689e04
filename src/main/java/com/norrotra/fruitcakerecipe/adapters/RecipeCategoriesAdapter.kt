/*
 * Shows recipe categories in a RecyclerView, and a tap on a row opens ResultActivity with the
 * category name under the extra "Title". An interstitial ad is sometimes shown first. Construction
 * reads a click counter from the "InterShared" preferences and starts loading an interstitial.
 * Each tap increments and stores that counter, and on even counts, when a connection is available
 * and an ad is loaded, the ad is shown and the activity is started from the ad listener instead of
 * right away. setFilter replaces the backing list and redraws every row.
 */
package com.norrotra.fruitcakerecipe.adapters

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.support.v7.widget.CardView
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.norrotra.fruitcakerecipe.R
import com.norrotra.fruitcakerecipe.activities.ResultActivity
import com.norrotra.fruitcakerecipe.databases.Data
import com.norrotra.fruitcakerecipe.models.RowItem
import com.norrotra.fruitcakerecipe.utils.CheckInternetConnection
import com.norrotra.fruitcakerecipe.utils.ImageLoader
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd

class RecipeCategoriesAdapter(listItems: List<RowItem>, private val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * The cast needs the caller to pass an ArrayList; any other List implementation throws
     * ClassCastException while the adapter is built.
     */
    private var listItems: ArrayList<RowItem> = listItems as ArrayList<RowItem>

    private val sharedPrefName = "InterShared"
    internal var sharedPref: SharedPreferences? = null
    internal var count = 0
    internal lateinit var interstitialAds: InterstitialAd

    init {
        sharedPref = context.getSharedPreferences(this.sharedPrefName, Context.MODE_PRIVATE)
        // The counter resumes from the stored value, or 0 on first launch, so the even/odd rhythm
        // carries across adapter instances.
        count = sharedPref!!.getInt("NumberCount", 0)
        interstitialAds = InterstitialAd(context)
        interstitialAds.adUnitId = context.getString(R.string.ad_unit_id_Interstitial)
        requestForAds()
    }

    internal fun requestForAds() {
        // This guard keeps a second load from starting while one is in progress, and keeps an
        // already loaded ad from being replaced.
        if (!interstitialAds.isLoading && !interstitialAds.isLoaded) {
            val adRequest = AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").build()
            interstitialAds.loadAd(adRequest)
        }
    }

    /**
     * The click handler checks isLoaded before calling this, so the toast branch is not reached
     * from there.
     */
    internal fun adsShow() {
        if (interstitialAds.isLoaded) {
            interstitialAds.show()
        } else {
            Toast.makeText(context, "Ad not show", Toast.LENGTH_SHORT).show()
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        val menuItemLayoutView = LayoutInflater.from(viewGroup.context).inflate(R.layout.categorie_custom_layout, viewGroup, false)
        return ViewHolder(menuItemLayoutView)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val menuItemHolder = holder as ViewHolder
        val rowItem = listItems[position]

        menuItemHolder.rowTitle.text = rowItem.recipeType
        menuItemHolder.cardView.setBackgroundResource(R.drawable.card_background_color_5)
        // The number shown comes from a full Data.getRecipeItems lookup for the category on every
        // bind; recipeType must be non-null or the !! throws.
        menuItemHolder.listSize.text = Data.getRecipeItems(this.context, rowItem.recipeType!!).size.toString()
        ImageLoader.universalImageLoader(context, rowItem.recipeTypeImageUrl, menuItemHolder.rowImage)
        holder.itemView.setOnClickListener {
            // The intent is built once so that every branch below starts the same screen with the
            // same extra.
            val intent = gotoResultActivity("Title", rowItem.recipeType, ResultActivity::class.java)
            // The click counter is persisted so the ad frequency survives restarts
            val editor = sharedPref?.edit()
            // Example: with a stored count of 3, a tap makes 4, and 4 % 2 == 0 takes the ad path;
            // the next tap makes 5 and opens the screen directly.
            count++
            editor!!.putInt("NumberCount", count)
            editor.apply()
            // Every second click shows a loaded interstitial before opening the results
            if (count % 2 == 0 && CheckInternetConnection.isInternetConnectionAvailable(context)) {
                if (interstitialAds.isLoaded) {
                    adsShow()
                    // The activity is started only from these callbacks, so on this path the
                    // result screen opens once the ad is closed.
                    interstitialAds.adListener = object : AdListener() {
                        override fun onAdClosed() {
                            // Let go of the listener first, so a failed reload doesn't start the
                            // screen a second time.
                            interstitialAds.adListener = null
                            requestForAds()
                            context.startActivity(intent)
                        }

                        override fun onAdFailedToLoad(errorCode: Int) {
                            context.startActivity(intent)
                        }
                    }
                } else {
                    // The ad is not loaded yet, so this turn is skipped and the counter is not
                    // rewound; the next chance comes at the next even count.
                    context.startActivity(intent)
                }
            } else {
                context.startActivity(intent)
            }
        }
    }

    override fun getItemCount(): Int {
        return listItems.size
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val rowTitle: TextView
        val rowImage: ImageView
        val cardView: CardView
        val listSize: TextView

        init {
            rowTitle = itemView.findViewById(R.id.row_title)
            rowImage = itemView.findViewById(R.id.row_image)
            cardView = itemView.findViewById(R.id.main_card)
            listSize = itemView.findViewById(R.id.list_size)
        }
    }

    /**
     * Wraps the target class and one string extra into an Intent; a null value is stored as null
     * under the key.
     */
    internal fun gotoResultActivity(key: String, value: String?, resultActivity: Class<*>): Intent {

        val intent = Intent(context, resultActivity)
        intent.putExtra(key, value)
        return intent
    }

    /**
     * Copies newList into a fresh list, so later changes to the caller's list do not reach the
     * adapter; notifyDataSetChanged then rebinds all rows.
     */
    fun setFilter(newList: ArrayList<RowItem>) {
        listItems = ArrayList()
        listItems.addAll(newList)
        notifyDataSetChanged()
    }
}
