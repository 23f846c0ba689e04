/*
 * Shows one recipe read from DatabaseHelper by the "ID" intent extra, lets the user toggle it as a
 * favorite, share it as text or open store pages, and shows banner and interstitial ads. onCreate
 * binds the views, then details() reads the id and fills both the cached strings and the
 * TextViews, and only after that is the image loaded by the same id. A favorite click writes the
 * flag through the helper, and adding one may show the interstitial. The interstitial is requested
 * again when it closes and on every resume, and onPause drops its listener.
 */
package com.norrotra.fruitcakerecipe.activities

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.support.design.widget.FloatingActionButton
import android.support.design.widget.Snackbar
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.TextView

import com.flaviofaria.kenburnsview.KenBurnsView
import com.norrotra.fruitcakerecipe.R
import com.norrotra.fruitcakerecipe.databases.DatabaseHelper
import com.norrotra.fruitcakerecipe.utils.CheckInternetConnection
import com.norrotra.fruitcakerecipe.utils.ImageLoader
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.InterstitialAd

class DetailsActivity : AppCompatActivity() {
    /**
     * Holds the intent's "ID" extra once details() runs; it stays 0 until then.
     */
    private var id:Int = 0
    private var recipeName:TextView? = null
    private var recipeType: TextView? = null
    private var recipePreTime: TextView? = null
    private var recipeCookTime: TextView? = null
    private var recipeTotalTime: TextView? = null
    private var recipeServe: TextView? = null
    private var recipeCalorie: TextView? = null
    private var recipeIngredient: TextView? = null
    private var recipeInstruction: TextView? = null
    /**
     * These cached strings are filled by details() and reused by shareIntent; if the id is
     * negative they stay null, and string concatenation then writes them as "null".
     */
    private var name:String? = null
    private var type:String? = null
    private var preTime:String?=null
    private var cookTime:String? = null
    private var totalTime: String? = null
    private var serve:String? = null
    private var calories: String? = null
    private var ingredients:String? = null
    private var instructions:String? = null
    private var favButton: FloatingActionButton? = null
    /**
     * Mirrors the database flag: details() treats 0 as not favorite and any other value as
     * favorite, and a click sets it to 0 or 1.
     */
    private var isClickAsFavorite: Int = 0
    private var recipeImage: KenBurnsView? = null
    private var helper: DatabaseHelper? = null
    /**
     * Assigned in onCreate, which runs before onPause, onResume and every other method that reads
     * it.
     */
    private lateinit var interstitialAds: InterstitialAd
    private var bannerAds: AdView? = null
    private val handler: Handler = Handler()
    private var runnable: Runnable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.details_activity_layout)
        val toolbar = findViewById<View>(R.id.toolbar) as Toolbar
        setSupportActionBar(toolbar)
        // The title and up arrow are set only when the toolbar actually became the action bar.
        if (supportActionBar != null) {
            supportActionBar!!.title = "Recipe Details"
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        }

        helper = DatabaseHelper.getInstance(this)
        interstitialAds = InterstitialAd(this)
        interstitialAds.adUnitId = getString(R.string.ad_unit_id_Interstitial)
        // Loads a fresh ad after one is dismissed, so a later favorite add has an ad ready to
        // show.
        interstitialAds.adListener = object : AdListener() {
            override fun onAdClosed() {
                requestForAds()
            }
        }

        // The banner request is sent either way; without a connection the view is only hidden.
        val bannerAds = findViewById<View>(R.id.bannerAds) as AdView
        val bannerAdRequest: AdRequest = AdRequest.Builder().build()
        bannerAds.loadAd(bannerAdRequest)
        if (!CheckInternetConnection.isInternetConnectionAvailable(this)) {
            bannerAds.visibility = View.GONE
        }

        recipeName = findViewById<View>(R.id.recipe_title) as TextView
        recipeType = findViewById<View>(R.id.recipe_type) as TextView
        recipePreTime = findViewById<View>(R.id.recipe_pre_time) as TextView
        recipeCookTime= findViewById<View>(R.id.recipe_cook_time) as TextView
        recipeTotalTime = findViewById<View>(R.id.recipe_total_time) as TextView
        recipeServe = findViewById<View>(R.id.recipe_serve) as TextView
        recipeCalorie = findViewById<View>(R.id.recipe_calories) as TextView
        recipeIngredient = findViewById<View>(R.id.recipe_ingredient_list_text) as TextView
        recipeInstruction = findViewById<View>(R.id.recipe_instructions_list_text) as TextView
        favButton = findViewById<View>(R.id.fav_button) as FloatingActionButton
        recipeImage = findViewById<View>(R.id.recipe_image) as KenBurnsView
        // Must run before the image load below, which reads id; otherwise id would still be 0.
        details()
        ImageLoader.universalImageLoader(this, helper!!.getImageUrlById(id), recipeImage!!)

        // Toggles between the two states; only adding a favorite tries to show an interstitial.
        favButton!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (isClickAsFavorite == 0) {
                    isClickAsFavorite = 1
                    helper!!.setFavoriteById(id, true)
                    favButton!!.setImageResource(R.drawable.fav)
                    Snackbar.make(v!!, "Added to favorite", Snackbar.LENGTH_SHORT).show()
                    adsShow()
                } else {
                    isClickAsFavorite = 0
                    helper!!.setFavoriteById(id, false)
                    favButton!!.setImageResource(R.drawable.not_fav)
                    Snackbar.make(v!!, "Delete from favorite", Snackbar.LENGTH_SHORT).show()
                }
            }
        })
        requestForAds()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.details_activity_menu, menu)
        // The superclass result decides whether the inflated menu is displayed.
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The toolbar's up arrow behaves like the back key.
            android.R.id.home -> onBackPressed()
            R.id.details_activity_share -> shareIntent()
            R.id.more_apps -> {
                // The market: link opens the store app; if startActivity throws, for example
                // because no app handles that scheme, the https page is opened instead.
                try {
                    val moreApps = Uri.parse("market://developer?id=Sample+Studio")
                    startActivity(Intent(Intent.ACTION_VIEW, moreApps))
                } catch (anfe: java.lang.Exception) {
                    val moreApps = Uri.parse("https://play.google.com/store/apps/developer?id=Sample+Studio")
                    startActivity(Intent(Intent.ACTION_VIEW, moreApps))
                }
            }
            R.id.rate_us -> {
                try {
                    val rateUs = Uri.parse("market://details?id=com.norrotra.fruitcakerecipe")
                    startActivity(Intent(Intent.ACTION_VIEW, rateUs))
                } catch (anfe: java.lang.Exception) {
                    val rateUs = Uri.parse("https://play.google.com/store/apps/details?id=com.norrotra.fruitcakerecipe")
                    startActivity(Intent(Intent.ACTION_VIEW, rateUs))
                }
            }
        }
        // Handled items also fall through to the superclass, whose return value is passed back.
        return super.onOptionsItemSelected(item)
    }

    @SuppressLint("SetTextI18n")
    private fun details() {
        // Defaults to -1 when the extra is missing, which skips all loading below.
        id = intent.getIntExtra("ID", -1)
        if (id >= 0) {
            name = helper!!.getNameById(id)
            recipeName!!.text = name

            type = helper!!.getTypeById(id)
            // A type of "Fruit" is shown as "Fruit Recipes"; the !! throws if the helper returns
            // null.
            recipeType!!.text = "${type!!} Recipes"

            preTime = helper!!.getPreTimeById(id)
            recipePreTime!!.text = preTime

            cookTime = helper!!.getCookTimeById(id)
            recipeCookTime!!.text = cookTime

            totalTime = helper!!.getTotalTimeById(id)
            // A total time of "2 hrs" is shown as "Ready In : 2 hrs".
            recipeTotalTime!!.text = "Ready In : ${totalTime!!}"

            calories = helper!!.getCalorieById(id)
            recipeCalorie!!.text = calories

            serve = helper!!.getServeById(id)
            recipeServe!!.text = serve

            ingredients = helper!!.getIngredientsById(id)
            recipeIngredient!!.text = ingredients

            instructions = helper!!.getInstructionsById(id)
            recipeInstruction!!.text = instructions

            // The button icon is set here because the click listener only switches it after a tap.
            isClickAsFavorite = helper!!.getFavoriteById(id)
            if (isClickAsFavorite == 0) {
                favButton!!.setImageResource(R.drawable.not_fav)
            } else {
                favButton!!.setImageResource(R.drawable.fav)
            }
        }
    }
    private fun shareIntent() {
        val shareIntent = Intent()
        shareIntent.action = Intent.ACTION_SEND
        // Built from the cached strings, so it matches what details() displayed rather than
        // querying the helper again.
        val fullRecipe = "Recipe Name: " + name + "\n Take Time: " + totalTime + " \nServe: " + serve + "\nCalories: " + calories + "\n\nIngredient's:" + ingredients + "\n\nInstructions:\n" + instructions + "\n\nThis Recipe is shared from\n\nhttps://play.google.com/store/apps/details?id=com.norrotra.fruitcakerecipe"
        shareIntent.putExtra(Intent.EXTRA_TEXT, fullRecipe)
        shareIntent.type = "text/plain"
        startActivity(Intent.createChooser(shareIntent, "Share Now"))
    }

    private fun requestForAds() {
        // Skips the request while one is in flight or an ad is already waiting. For example, after
        // onCreate and onResume both call this, the second call finds isLoading true and does
        // nothing.
        if (!interstitialAds.isLoading) {
            if (!interstitialAds.isLoaded) {
                val adRequest: AdRequest = AdRequest.Builder().build()
                interstitialAds.loadAd(adRequest)
            }
        }
    }

    private fun adsShow() {
        // If no ad has loaded yet, the tap adds the favorite without an ad, and nothing is queued
        // to show later.
        if (interstitialAds.isLoaded) {
            interstitialAds.show()
        }
    }

    override fun onPause() {
        super.onPause()
        // While paused, a closed ad no longer triggers a reload through onAdClosed.
        interstitialAds.adListener = null
    }

    override fun onResume() {
        super.onResume()
        // A shown interstitial pauses this screen, and onPause lets go of the listener, so the next
        // one is requested when the screen comes back.
        requestForAds()
    }

    override fun onStop() {
        super.onStop()
        // Clears anything still posted to the handler under this runnable, so no callback runs
        // after the screen is stopped or destroyed.
        handler.removeCallbacks(runnable)
    }

    override fun onDestroy() {
        super.onDestroy()
        handler.removeCallbacks(runnable)
    }
}
