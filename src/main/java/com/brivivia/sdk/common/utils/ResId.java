/*
 * Static ids for the loading, empty and error state views. They stay 0 until ProcessWhitelist
 * fills them, using each lowercase class name as the resource type.
 */
package com.brivivia.sdk.common.utils;

/**
 * 加载状态视图的资源id，由ProcessWhitelist按名字（或其小写下划线形式，如loadingState为loading_state）查找填入
 */
public class ResId {
    public static class layout {
        public static int loadingState, emptyState, errorState;
    }

    public static class id {
        public static int stateBackground, loadingIcon, stateText, emptyBackground, emptyIcon, errorIcon;
    }

    public static class drawable {
        public static int defaultEmptyIcon;
    }
}
