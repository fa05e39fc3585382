/*
 * Contract for swapping a target view with a state view; DefaultLoadStateView implements it.
 */
package com.brivivia.sdk.ui.widget.loadstateview;

import android.view.View;

/**
 * 在目标视图的位置显示加载中、空数据、加载失败等状态视图
 */
public interface LoadStateView {
    void showStateView(View stateView);

    /**
     * 移除状态视图，重新显示目标视图
     */
    void reset();
}
