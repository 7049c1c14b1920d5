/*
 * Glide listener that writes the gift caption only once the image has loaded, so text and image
 * appear together; a failed load leaves the caption untouched.
 */
package com.drareza.quickcam.video

import android.graphics.drawable.Drawable
import android.text.Spanned
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.drareza.quickcam.databinding.ViewGiftEffect2Binding

/**
 * gif 설정
 *
 * @property vb 바인딩
 * @property message 메세지
 */
class GiftCaptionListener(
    private val vb: ViewGiftEffect2Binding,
    private val message: Spanned
) : RequestListener<Drawable> {

    override fun onResourceReady(
        resource: Drawable?,
        model: Any,
        target: Target<Drawable?>?,
        dataSource: DataSource,
        isFirstResource: Boolean
    ): Boolean {
        vb.tv.text = message
        // Returning false lets Glide still place the drawable into its target.
        return false
    }

    /**
     * False leaves the failure to Glide's own handling, such as showing an error drawable if one
     * was set.
     */
    override fun onLoadFailed(
        e: GlideException?,
        model: Any?,
        target: Target<Drawable?>,
        isFirstResource: Boolean
    ): Boolean = false
}
