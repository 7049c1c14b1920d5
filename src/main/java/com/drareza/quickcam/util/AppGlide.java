/*
 * Empty Glide application module that adds no options of its own.
 */
package com.drareza.quickcam.util;

public final class AppGlide extends com.bumptech.glide.module.AppGlideModule {

}
