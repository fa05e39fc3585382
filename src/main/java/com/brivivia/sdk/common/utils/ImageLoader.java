/*
 * Loads a URL into an ImageView through one RequestManager built on first use from the first
 * view's application context. Its lifecycle starts every listener at once and never stops it, and
 * it has no child managers. The request shows the placeholder while loading and the error image on
 * failure.
 */
package com.brivivia.sdk.common.utils;

import android.widget.ImageView;

import com.brivivia.glide.request.target.ImageViewTargetFactory;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.LifecycleListener;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.target.Target;

import java.util.Collections;
import java.util.Set;

/**
 * 用Glide异步加载网络图片。请求随应用存活，与Glide.with(应用Context)相同；
 * 不经Glide.with，它的重载需要support库
 */
public class ImageLoader {
    public static RequestManager requestManager;

    @SuppressWarnings("unchecked")
    public void loadImage(ImageView imageView, int placeholderRes, int errorRes, String url) {
        // Builds the target directly for GlideDrawable results, the same kind of target Glide's
        // into(ImageView) would make.
        Target target = new ImageViewTargetFactory().buildTarget(imageView, GlideDrawable.class);
        getRequestManager(imageView).load(url).placeholder(placeholderRes).error(errorRes).into(target);
    }

    /**
     * Synchronized so concurrent first calls create only one manager; later calls ignore the
     * view's context.
     */
    public static synchronized RequestManager getRequestManager(ImageView imageView) {
        if (requestManager == null) {
            requestManager = new RequestManager(imageView.getContext().getApplicationContext(), new Lifecycle() {
                @Override
                public void addListener(LifecycleListener listener) {
                    // Calls onStart at once, so requests run immediately and are never paused by a
                    // screen's lifecycle.
                    listener.onStart();
                }
            }, new RequestManagerTreeNode() {
                @Override
                public Set<RequestManager> getDescendants() {
                    // No child managers, so operations that walk the tree affect only this one.
                    return Collections.emptySet();
                }
            });
        }
        return requestManager;
    }
}
