/*
 * Base activity that creates its presenter before the framework's onCreate runs and supplies the
 * layout through getLayoutId.
 */
package com.brivivia.sdk.common.base;

import android.os.Bundle;

import com.brivivia.framework.base.BaseActivity;

/**
 * SDK侧边页面基类：持有页面的Presenter，布局由getLayoutId给出
 */
public abstract class BaseSideActivity<P> extends BaseActivity {
    protected P mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 先创建Presenter，子类onCreate中即可使用
        mPresenter = initPresenter();
        // super.onCreate runs after the presenter exists, so work done inside it can already use
        // mPresenter.
        super.onCreate(savedInstanceState);
    }

    public abstract P initPresenter();

    public abstract int getLayoutId();

    @Override
    protected int getLayoutResId() {
        return getLayoutId();
    }

    public P getPresenter() {
        return mPresenter;
    }

    /**
     * 页面是否显示SDK侧边菜单
     */
    public boolean allowsSideMenu() {
        // Subclasses return false to hide the side menu.
        return true;
    }

    protected void showToastById(int resId) {
        showToast(resId);
    }
}
