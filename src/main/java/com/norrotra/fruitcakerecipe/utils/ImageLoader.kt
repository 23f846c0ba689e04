package com.norrotra.fruitcakerecipe.utils

import android.content.Context
import android.widget.ImageView
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration

object ImageLoader {
    /**
     * Universal Image Loader is set up with its default configuration on the first call.
     */
    fun universalImageLoader(context: Context, url: String?, imageView: ImageView) {
        val loader = com.nostra13.universalimageloader.core.ImageLoader.getInstance()
        if (!loader.isInited) {
            loader.init(ImageLoaderConfiguration.createDefault(context.applicationContext))
        }
        loader.displayImage(url, imageView)
    }
}
