/*
 * Swaps a target view for a state view inside the target's own parent, and reset swaps back. Only
 * one state view is kept at a time.
 */
package com.brivivia.sdk.ui.widget.loadstateview;

import android.view.View;
import android.view.ViewGroup;

/**
 * 状态视图放在目标视图的父布局中、目标视图的位置上（使用目标的布局参数），目标视图隐藏
 */
public class DefaultLoadStateView implements LoadStateView {
    public final View targetView;
    public View stateView;

    public DefaultLoadStateView(View targetView) {
        this.targetView = targetView;
    }

    @Override
    public void showStateView(View view) {
        ViewGroup parent = (ViewGroup) targetView.getParent();
        // If the target has no parent, nothing is shown and the target stays visible.
        if (parent == null) {
            return;
        }
        // Removes the previous state view so repeated calls never stack.
        if (stateView != null) {
            parent.removeView(stateView);
        }
        stateView = view;
        // Index plus one places it directly after the target, and reusing the target's layout
        // params gives it the same slot.
        parent.addView(view, parent.indexOfChild(targetView) + 1, targetView.getLayoutParams());
        targetView.setVisibility(View.GONE);
    }

    @Override
    public void reset() {
        // With no state view shown, reset only makes the target visible again.
        if (stateView != null && stateView.getParent() != null) {
            ((ViewGroup) stateView.getParent()).removeView(stateView);
        }
        stateView = null;
        targetView.setVisibility(View.VISIBLE);
    }
}
