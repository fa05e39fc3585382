package com.brivivia.glide.request.target;

import android.widget.ImageView;

/**
 * Glide 3.7.0的GlideDrawableImageViewTarget
 */
public class GlideDrawableImageViewTarget extends com.bumptech.glide.request.target.GlideDrawableImageViewTarget
        implements Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> {
    public GlideDrawableImageViewTarget(ImageView view) {
        super(view);
    }
}
