package com.brivivia.glide.request.target;

import android.widget.ImageView;

/**
 * Glide 3.7.0的BitmapImageViewTarget
 */
public class BitmapImageViewTarget extends com.bumptech.glide.request.target.BitmapImageViewTarget
        implements Target<android.graphics.Bitmap> {
    public BitmapImageViewTarget(ImageView view) {
        super(view);
    }
}
