/*
 * Shows recipes in a RecyclerView with name, servings, calories, time, image and a favourite icon,
 * and a tap opens DetailsActivity with the recipe id under "ID". An interstitial ad is sometimes
 * shown first. It shares the "InterShared" preferences and "NumberCount" key with
 * RecipeCategoriesAdapter, so taps in both lists advance one stored counter, read once when each
 * adapter is built. Here an ad is offered on every count divisible by 3, and when one is shown,
 * the activity starts from the ad listener after the ad closes. Favourite state is read from
 * DatabaseHelper each time a row is bound.
 */
package com.norrotra.fruitcakerecipe.adapters

import android.annotation.SuppressLint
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
import com.norrotra.fruitcakerecipe.activities.DetailsActivity
import com.norrotra.fruitcakerecipe.databases.DatabaseHelper
import com.norrotra.fruitcakerecipe.models.ListItem
import com.norrotra.fruitcakerecipe.utils.CheckInternetConnection
import com.norrotra.fruitcakerecipe.utils.ImageLoader
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd

class RecipeResultAdapter(listItems: List<ListItem>, private val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * The caller must pass an ArrayList; any other List implementation makes this cast throw
     * ClassCastException.
     */
    private var listItems: ArrayList<ListItem> = listItems as ArrayList<ListItem>

    private val sharedPrefName = "InterShared"
    /**
     * Gets the shared helper through getInstance; it is queried on every bind to look up favourite
     * state.
     */
    private val helper: DatabaseHelper
    internal var sharedPref: SharedPreferences? = null
    internal var count = 0
    internal lateinit var interstitialAds: InterstitialAd

    init {
        helper = DatabaseHelper.getInstance(context)
        sharedPref = context.getSharedPreferences(this.sharedPrefName, Context.MODE_PRIVATE)
        // Each adapter keeps its own in-memory copy of the counter, so increments written by the
        // other adapter are seen only by an adapter built after them.
        count = sharedPref!!.getInt("NumberCount", 0)
        interstitialAds = InterstitialAd(context)
        interstitialAds.adUnitId = context.getString(R.string.ad_unit_id_Interstitial)
        requestForAds()
    }

    internal fun requestForAds() {
        // Loads an ad only when none is loading or loaded, so an ad that is ready is not thrown
        // away by a new request.
        if (!interstitialAds.isLoading && !interstitialAds.isLoaded) {
            val adRequest = AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").build()
            interstitialAds.loadAd(adRequest)
        }
    }

    internal fun adsShow() {
        // The click path checks isLoaded before calling this, so the toast only appears if it is
        // called from somewhere else.
        if (interstitialAds.isLoaded) {
            interstitialAds.show()
        } else {
            Toast.makeText(context, "Ad not show", Toast.LENGTH_SHORT).show()
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        val menuItemLayoutView = LayoutInflater.from(viewGroup.context).inflate(R.layout.result_custom_layout, viewGroup, false)
        return ViewHolder(menuItemLayoutView)
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val menuItemHolder = holder as ViewHolder
        val rowItem = listItems[position]

        menuItemHolder.recipeName.text = rowItem.name
        menuItemHolder.recipeServe.text = rowItem.serve
        menuItemHolder.recipeCalorie.text = rowItem.calories
        menuItemHolder.recipeTime.text = rowItem.totalTime
        menuItemHolder.cardView.setBackgroundResource(R.drawable.card_background_color_5)
        // The image is loaded into the row's ImageView by ImageLoader using the recipe's URL.
        ImageLoader.universalImageLoader(this.context, rowItem.imageUrl, menuItemHolder.recipeImage)


        holder.itemView.setOnClickListener {
            val intent = Intent(context, DetailsActivity::class.java)
            // DetailsActivity takes the recipe id under the key "ID", so the screen depends on
            // this extra name.
            intent.putExtra("ID", rowItem.id)
            // The click counter is persisted so the ad frequency survives restarts
            val editor = sharedPref?.edit()
            // Example: a count of 5 becomes 6, and 6 % 3 == 0 takes the ad path; 7 and 8 open the
            // screen directly, and 9 offers an ad again.
            count++
            editor!!.putInt("NumberCount", count)
            editor.apply()
            // Every third click shows a loaded interstitial before opening the details
            if (count % 3 == 0 && CheckInternetConnection.isInternetConnectionAvailable(context)) {
                if (interstitialAds.isLoaded) {
                    adsShow()
                    // On the ad path the activity is started only from these callbacks, so the
                    // details screen opens after the ad is closed.
                    interstitialAds.adListener = object : AdListener() {
                        override fun onAdClosed() {
                            // Let go of the listener first, so a failed reload doesn't start the
                            // screen a second time.
                            interstitialAds.adListener = null
                            requestForAds()
                            context.startActivity(intent)
                        }

                        // Opens the details screen if a load reported through this listener fails.
                        override fun onAdFailedToLoad(errorCode: Int) {
                            context.startActivity(intent)
                        }
                    }
                } else {
                    // No ad is ready, so the screen opens at once and the counter stays as
                    // incremented; the next offer comes three taps later.
                    context.startActivity(intent)
                }
            } else {
                context.startActivity(intent)
            }
        }
        // A result of 0 means the recipe is not a favourite, and any other value shows the filled
        // icon. Both icons are set on each bind, so a recycled row never keeps the icon of the row
        // it showed before.
        if (helper.getFavoriteById(rowItem.id) == 0) {
            menuItemHolder.favImage.setImageResource(R.drawable.not_fav)
        } else
            menuItemHolder.favImage.setImageResource(R.drawable.fav)
    }

    override fun getItemCount(): Int {
        return listItems.size
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val recipeName: TextView
        val recipeServe: TextView
        val recipeCalorie: TextView
        val recipeTime: TextView
        val cardView: CardView
        val recipeImage: ImageView
        val favImage: ImageView

        init {
            recipeName = itemView.findViewById(R.id.recipe_title)
            recipeServe = itemView.findViewById(R.id.recipe_serve)
            recipeCalorie = itemView.findViewById(R.id.recipe_calories)
            recipeTime = itemView.findViewById(R.id.recipe_time)
            cardView = itemView.findViewById(R.id.main_card)
            recipeImage = itemView.findViewById(R.id.main_image)
            favImage = itemView.findViewById(R.id.fav_image)
        }
    }

    /**
     * Copies newList into a new ArrayList, so later changes to the caller's list do not reach the
     * adapter, then rebinds all rows.
     */
    fun setFilter(newList: ArrayList<ListItem>) {
        listItems = ArrayList()
        listItems.addAll(newList)
        notifyDataSetChanged()
    }
}
