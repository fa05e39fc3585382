/*
 * Single binding entry whose bind method has an empty body, so calling it has no effect.
 */
package com.brivivia.framework.helper;

import android.app.Activity;

/**
 * 视图绑定入口。SDK页面均用findViewById取视图，没有注解需要绑定。
 */
public class ButterKnifeHelper {
    public static void bind(Activity activity) {
    }
}
