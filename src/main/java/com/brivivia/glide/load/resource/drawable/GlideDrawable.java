package com.brivivia.glide.load.resource.drawable;

/**
 * Glide 3.7.0的GlideDrawable
 */
public abstract class GlideDrawable extends com.bumptech.glide.load.resource.drawable.GlideDrawable {
}
