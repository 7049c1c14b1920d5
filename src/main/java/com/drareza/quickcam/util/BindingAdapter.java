/*
 * Glide image-binding helpers for AppCompatImageView. bindRoundedImage draws a transparent
 * background with a white stroke and rounded corners behind the view. It then loads a remote
 * bitmap with a gender-based placeholder. bindDrawable loads a given drawable with full disk
 * caching. Both pass the float radius, truncated to int, to roundedCornerOptions. That method
 * always center-crops and adds rounded corners only for a positive radius.
 */
package com.drareza.quickcam.util;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.drareza.quickcam.R;
import com.drareza.quickcam.config.Define;

public final class BindingAdapter {

    public static final BindingAdapter INSTANCE = new BindingAdapter();

    /**
     * For example, radius 12 gives CenterCrop then RoundedCorners(12), while 0, or a float such as
     * 0.9 truncated to 0, gives CenterCrop alone.
     */
    public static RequestOptions roundedCornerOptions(int radius) {
        RequestOptions apply = radius > 0
                ? new RequestOptions().transform(new MultiTransformation<>(new CenterCrop(), new RoundedCorners(radius)))
                : new RequestOptions().transform(new CenterCrop());
        return apply;
    }

    /**
     * A gender of exactly 1 picks the male placeholder; null or any other value picks the female
     * one.
     */
    public static final void bindRoundedImage(AppCompatImageView iv, String image, float radius, float stroke, Integer gender) {
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(radius);
        // Stroke width is truncated to whole pixels, and colour -1 is opaque white (0xFFFFFFFF).
        background.setStroke((int) stroke, -1);
        // A fill colour of 0 is fully transparent, so only the stroke outline shows around the
        // image.
        background.setColor(0);
        iv.setBackground(background);

        // Bitmap request; the image path is appended to IMAGE_URL_HOST as it stands, with no
        // separator added.
        Glide.with(iv.getContext())
                .asBitmap()
                .load(Define.IMAGE_URL_HOST + image)
                .apply(roundedCornerOptions((int) radius))
                .placeholder((gender != null && gender == 1) ? R.drawable.default_image_male : R.drawable.default_image_female)
                .into(iv);
    }

    /**
     * DiskCacheStrategy.ALL caches both the source data and the transformed result.
     */
    public static final void bindDrawable(AppCompatImageView iv, Drawable drawable, float radius) {
        Glide.with(iv.getContext())
                .asDrawable()
                .load(drawable)
                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL))
                .apply(roundedCornerOptions((int) radius))
                .into(iv);
    }

}
