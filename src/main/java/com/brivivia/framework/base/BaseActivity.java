/*
 * Base activity that wires a page's life cycle. In onCreate it records the start time, registers
 * the activity with ActivityHolder, optionally blocks screenshots, installs the content view from
 * one of two hooks, binds views with ButterKnifeHelper and, on API 23 and up, asks for dark status
 * bar icons. onDestroy turns the elapsed time into whole seconds and unregisters the activity.
 * Permission results are passed on to at most one callback. Toast and keyboard helpers are
 * available to subclasses.
 */
package com.brivivia.framework.base;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;

import com.brivivia.framework.helper.ActivityHolder;
import com.brivivia.framework.helper.ButterKnifeHelper;
import com.brivivia.framework.utils.ToastUtil;

/**
 * Activity基类
 */

public abstract class BaseActivity extends FragmentActivity {
    /**
     * Whole seconds the page was alive, set only in onPageDestory and 0 before then; for example a
     * start at 1000 ms and an end at 3500 ms give (3500 - 1000) / 1000 = 2, because long division
     * drops the fraction.
     */
    protected long mPageDuration;
    private long mPageStartTime;
    /**
     * Single slot: each call to the setter replaces the previous callback, and passing null stops
     * the forwarding.
     */
    private ActivityCompat.OnRequestPermissionsResultCallback mOnRequestPermissionsResultCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the content view is built, so the measured duration includes layout
        // inflation and view binding.
        onPageCreate();
        ActivityHolder.getInstance().add(this);

        if (secureEnable()) {
            // 禁止截屏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }

        // 首先设置contentView
        View customiseView = this.getContentView();

        // 当customiseView不为空时，直接使用该View替换，否则使用布局资源
        if (null != customiseView) {
            // A view returned by getContentView wins, and getLayoutResId is then never consulted.
            this.setContentView(customiseView);
        } else {
            int resId = this.getLayoutResId();
            // 0 is the default from getLayoutResId, so a subclass that overrides neither hook gets
            // no content view at all.
            if (0 != resId) {
                this.setContentView(resId);
            }
        }

        // 使用ButterKnife绑定组件
        ButterKnifeHelper.bind(this);

        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists only from API 23; setSystemUiVisibility writes
        // the whole flag value, so any other system UI flags set earlier are replaced.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 状态栏使用浅色模式（深色图标）
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // The callback is called after the FragmentActivity handling in super, with the same
        // arguments.
        if (mOnRequestPermissionsResultCallback != null) {
            mOnRequestPermissionsResultCallback.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public void setOnRequestPermissionsResultCallback(ActivityCompat.OnRequestPermissionsResultCallback onRequestPermissionsResultCallback) {
        mOnRequestPermissionsResultCallback = onRequestPermissionsResultCallback;
    }

    protected View getContentView() {
        return null;
    }

    // 获取布局资源ID
    protected int getLayoutResId() {
        return 0;
    }

    /**
     * 简单提示
     *
     * @param msg 显示消息
     */
    protected void showToast(String msg) {
        ToastUtil.show(msg);
    }

    /**
     * 简单提示
     *
     * @param strResId 资源字符串id
     */
    protected void showToast(int strResId) {
        // Looks up the string from this activity's resources and then shows it the same way as the
        // String overload.
        ToastUtil.show(getResources().getString(strResId));
    }

    /**
     * 隐藏键盘
     *
     * @param context 用于获取输入法服务的上下文
     */
    protected void hideSoftInput(Context context) {
        InputMethodManager imm = (InputMethodManager)
                context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The context is used only to find the input method service; the window token comes from
        // this activity's focused view, so nothing is hidden when no view has focus.
        if (getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    protected void showSoftInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the keyboard state, so calling this while the keyboard is already
        // open can close it.
        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,
                0);
    }

    /**
     * Empty hook; subclasses that need to react when the app is exiting override it.
     */
    public void notifyAppExiting() {
    }

    /**
     * Read only once, in onCreate; a subclass returns true there to add FLAG_SECURE, and changing
     * its answer later has no effect.
     */
    protected boolean secureEnable() {
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The duration is taken after super.onDestroy, then the activity is removed from
        // ActivityHolder.
        onPageDestory();
        ActivityHolder.getInstance().remove(this);
    }

    protected void onPageCreate() {
        mPageStartTime = System.currentTimeMillis();
    }

    protected void onPageDestory() {
        mPageDuration = (System.currentTimeMillis() - mPageStartTime) / 1000;
    }
}
