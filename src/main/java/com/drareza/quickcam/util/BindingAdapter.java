package com.drareza.quickcam.util;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.b_2;
import com.bumptech.glide.l_2;
import com.bumptech.glide.m_2;
import com.drareza.quickcam.R;
import com.drareza.quickcam.config.Define;

import d2.h_2;
import d2.u_2;

import m2.g_2;

public final class BindingAdapter {

    public static final BindingAdapter INSTANCE = new BindingAdapter();

    /**
     * The radius is the same value as the background's corner radius, truncated to int by the
     * callers.
     */
    public static g_2 roundedCornerOptions(int radius) {
        g_2 apply = new g_2().t(new u1.g_2<>(new h_2(), new u_2(radius)), true);
        return apply;
    }

    public static final void bindRoundedImage(AppCompatImageView iv, String image, float radius, float stroke, Integer gender) {
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(radius);
        // The stroke width is truncated, so 1.9 becomes 1. A colour of -1 has every ARGB bit set,
        // which is opaque white.
        background.setStroke((int) stroke, -1);
        // A fill of 0 is fully transparent, so only the stroke shows behind the image.
        background.setColor(0);
        iv.setBackground(background);

        // Bitmap request built directly from the request manager's glide instance and context
        m_2 requestManager = b_2.f(iv.getContext());
        // The image path is appended to IMAGE_URL_HOST as it stands, with no separator added.
        l_2 request = new l_2<>(requestManager.a, requestManager, Bitmap.class, requestManager.b)
                .w(m_2.k)
                .C(Define.IMAGE_URL_HOST + image);
        ((l_2) request
                .w(roundedCornerOptions((int) radius))
                .f((gender != null && gender == 1) ? R.drawable.default_image_male : R.drawable.default_image_female))
                .z(iv);
    }

    /**
     * The radius is truncated by the int cast, so 7.9 becomes 7.
     */
    public static final void bindDrawable(AppCompatImageView iv, Drawable drawable, float radius) {
        b_2.f(iv.getContext())
                .a()
                .C(drawable)
                .w(new g_2().d(w1.l_2.a))
                .w(roundedCornerOptions((int) radius))
                .z(iv);
    }

}
