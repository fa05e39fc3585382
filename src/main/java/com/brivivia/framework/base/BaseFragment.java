/*
 * Fragment base class that inflates the subclass's layout id and adds helpers for showing a toast
 * and hiding the keyboard.
 */
package com.brivivia.framework.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.brivivia.framework.utils.ToastUtil;

/**
 * Fragment基类：加载getLayoutResId()的布局
 */
public abstract class BaseFragment extends Fragment {

    public abstract int getLayoutResId();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(getLayoutResId(), container, false);
    }

    public void showToast(String msg) {
        ToastUtil.show(msg);
    }

    /**
     * 隐藏键盘
     */
    protected void hideSoftInput(Context context) {
        View view = getView();
        // Does nothing before the view exists or after it is gone, or when context is null.
        if (context != null && view != null) {
            InputMethodManager imm = (InputMethodManager)
                    context.getSystemService(Context.INPUT_METHOD_SERVICE);
            // HIDE_NOT_ALWAYS leaves the keyboard up if the user opened it explicitly.
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
