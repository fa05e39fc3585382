package com.brivivia.glide.request.target;

/**
 * Glide 3.7.0的Target
 */
public interface Target<R> extends com.bumptech.glide.request.target.Target<R> {
}
