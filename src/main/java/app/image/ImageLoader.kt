/*
 * Loads image URLs into image views through Glide with center-crop scaling; the nullable variant
 * clears the view for a null URL and otherwise hands off to loadImage.
 */
package app.image

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide

object ImageLoader {
    fun loadImage(context: Context, url: String, imageView: ImageView) {
        Glide.with(context).load(url).centerCrop().into(imageView)
    }

    /**
     * A null url clears the view instead of loading.
     */
    fun loadNullableImage(context: Context, url: String?, imageView: ImageView) {
        if (url == null) {
            imageView.setImageDrawable(null)
            return
        }
        loadImage(context, url, imageView)
    }
}
