package com.brivivia.glide.request.target;

import android.widget.ImageView;

/**
 * Glide 3.7.0的DrawableImageViewTarget
 */
public class DrawableImageViewTarget extends com.bumptech.glide.request.target.DrawableImageViewTarget
        implements Target<android.graphics.drawable.Drawable> {
    public DrawableImageViewTarget(ImageView view) {
        super(view);
    }
}
