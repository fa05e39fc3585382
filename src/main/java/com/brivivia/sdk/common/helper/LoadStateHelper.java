/*
 * Builds loading, empty and error placeholder views from layout resources and hands them to a
 * LoadStateView, which shows them for a target view. The helper's show methods create a
 * StateViewBuilder for state 0 (loading) or 2 (error), pass the helper's type value as the
 * builder's background color, and forward the built view to the LoadStateView. StateViewBuilder
 * inflates one of three layouts based on its state. It then applies the optional background,
 * height, top padding, icon, text and click listener, in that order. A state other than 0, 1 or 2
 * builds null, and the show methods ignore null.
 */
package com.brivivia.sdk.common.helper;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivivia.framework.FwManager;
import com.brivivia.sdk.common.utils.DeviceInfo;
import com.brivivia.sdk.common.utils.ResId;
import com.brivivia.sdk.common.utils.SdkHelper;
import com.brivivia.sdk.ui.widget.LoadingView;
import com.brivivia.sdk.ui.widget.loadstateview.DefaultLoadStateView;
import com.brivivia.sdk.ui.widget.loadstateview.LoadStateView;

public class LoadStateHelper {

    /**
     * Passed as the background color to every builder that the show methods create; the default -1
     * matches the builder's no-override value, so the layout keeps its own background.
     */
    public int type = -1;

    /**
     * Receives the built views; every show and reset call does nothing while this is null.
     */
    public LoadStateView loadStateView;

    public LoadStateHelper(LoadStateView loadStateView) {
        this.loadStateView = loadStateView;
    }

    /**
     * Wraps the target in a DefaultLoadStateView and leaves type at -1, so no background color is
     * forced.
     */
    public LoadStateHelper(View targetView) {
        this(new DefaultLoadStateView(targetView));
    }

    /**
     * Same as the single-argument form, except that type becomes the background color of the
     * loading and error views.
     */
    public LoadStateHelper(View targetView, int type) {
        this(new DefaultLoadStateView(targetView));
        this.type = type;
    }

    /**
     * 重置状态
     */
    public void reset() {
        if (loadStateView != null) {
            loadStateView.reset();
        }
    }

    /**
     * 加载中
     */
    public void showLoading() {
        // State 0 inflates the loading layout; no text is set, so the layout's own text stays.
        showView(StateViewBuilder.ofStateWithBackground(0, type).build());
    }

    /**
     * 加载中(自定义文案)
     */
    public void showLoadingText(final String text) {
        // A null or empty text keeps the layout's default text, because build only sets non-empty
        // text.
        showView(StateViewBuilder.ofStateWithBackground(0, type).setText(text).build());
    }

    /**
     * 加载失败
     */
    public void showError(View.OnClickListener listener) {
        // Builds the error layout (state 2) with the listener on its root, so a tap anywhere on
        // the placeholder reaches it; a null listener leaves the root without one.
        showCustomView(StateViewBuilder.ofStateWithBackground(2, type).setClickListener(listener).build());
    }


    /**
     * 显示自定义视图
     */
    public void showCustomView(View view) {
        // A null view, such as the result build gives for an unknown state, is dropped silently.
        if (loadStateView != null && view != null) {
            loadStateView.showStateView(view);
        }
    }

    /**
     * 显示视图
     */
    public void showView(View view) {
        // Performs the same checks and the same call as showCustomView.
        if (loadStateView != null && view != null) {
            loadStateView.showStateView(view);
        }
    }

    /**
     * Collects options in public fields and inflates the matching layout in build; each build call
     * inflates a new view, so one builder can produce several independent views.
     */
    public static class StateViewBuilder {

        /**
         * 0 selects the loading layout, 1 the empty layout and 2 the error layout; any other value
         * makes build return null.
         */
        public int state;

        /**
         * May be null; it only gives the inflated root layout params suited to this parent.
         */
        public ViewGroup parent;

        /**
         * Zero keeps the layout's icon; a non-zero value replaces it, including the default icon
         * the empty state sets.
         */
        public int iconRes;

        public String text;

        public View.OnClickListener clickListener;

        /**
         * The value -1 means keep the layout's background; any other int, 0 included, is painted
         * onto the background container.
         */
        public int backgroundColor = -1;

        /**
         * In pixels, written straight into the root's layout params by the loading and empty
         * branches; 0 or less keeps the layout's height.
         */
        public int height;

        /**
         * In dp: for example, 24 becomes DeviceInfo.dpToPx(24) pixels of top padding and switches
         * the content from centered to top-aligned, while 0 keeps it centered.
         */
        public int paddingTop;

        public StateViewBuilder(int state) {
            this.state = state;
        }

        /**
         * Used by ofStateWithBackground; a color of -1 behaves like the one-argument constructor.
         */
        public StateViewBuilder(int state, int color) {
            this.state = state;
            this.backgroundColor = color;
        }

        public static StateViewBuilder ofState(int state) {
            return new StateViewBuilder(state);
        }
        public static StateViewBuilder ofStateWithBackground(int state, int color) {
            return new StateViewBuilder(state, color);
        }

        public StateViewBuilder setParent(ViewGroup parent) {
            this.parent = parent;
            return this;
        }


        public StateViewBuilder setText(String text) {
            this.text = text;
            return this;
        }

        public StateViewBuilder setClickListener(View.OnClickListener clickListener) {
            this.clickListener = clickListener;
            return this;
        }

        /**
         * Every branch applies its setters in the same order, so later steps override earlier
         * ones.
         */
        public View build() {
            View result = null;

            // No state attaches the layout to parent, which only supplies its layout params.
            if (state == 0) {
                //加载状态
                LinearLayout root = (LinearLayout) LayoutInflater.from(FwManager.getContext()).inflate(ResId.layout.loadingState, parent, false);
                LinearLayout rootBg = root.findViewById(ResId.id.stateBackground);
                LoadingView iconView = root.findViewById(ResId.id.loadingIcon);
                TextView textView = root.findViewById(ResId.id.stateText);
                // Outside the app, the layout's background drawable is cleared; this runs before
                // the color check, so an explicit color still takes effect.
                if (!SdkHelper.isFromApp()) {
                    rootBg.setBackground(null);
                }
                if (backgroundColor != -1) {
                    rootBg.setBackgroundColor(backgroundColor);
                }
                ViewGroup.LayoutParams params = root.getLayoutParams();
                // Height applies only when the root already has layout params, which an inflate
                // without a parent does not give it.
                if (params != null && height > 0) {
                    params.height = height;
                }
                if (paddingTop > 0) {
                    root.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
                    root.setPadding(0, DeviceInfo.dpToPx(paddingTop), 0, 0);
                } else {
                    root.setGravity(Gravity.CENTER);
                }
                if (iconRes != 0) {
                    iconView.setImageResource(iconRes);
                }
                // TextUtils.isEmpty treats null and "" alike, so either one keeps the layout text.
                if (!TextUtils.isEmpty(text)) {
                    textView.setText(text);
                }
                if (clickListener != null) {
                    root.setOnClickListener(clickListener);
                }
                result = root;
            } else if (state == 1) {
                //空数据状态
                LinearLayout root = (LinearLayout) LayoutInflater.from(FwManager.getContext()).inflate(ResId.layout.emptyState, parent, false);
                LinearLayout rootBg = root.findViewById(ResId.id.emptyBackground);
                ImageView iconView = root.findViewById(ResId.id.emptyIcon);
                TextView textView = root.findViewById(ResId.id.stateText);
                if (backgroundColor != -1) {
                    rootBg.setBackgroundColor(backgroundColor);
                }
                ViewGroup.LayoutParams params = root.getLayoutParams();
                if (params != null && height > 0) {
                    params.height = height;
                }
                if (paddingTop > 0) {
                    root.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
                    root.setPadding(0, DeviceInfo.dpToPx(paddingTop), 0, 0);
                } else {
                    root.setGravity(Gravity.CENTER);
                }
                // Outside the app, the empty state switches to a default icon sized 80 by 60 dp;
                // this runs before the iconRes check, so a caller's icon still replaces it.
                if (!SdkHelper.isFromApp()) {
                    iconView.setImageResource(ResId.drawable.defaultEmptyIcon);
                    ViewGroup.LayoutParams layoutParams = iconView.getLayoutParams();
                    layoutParams.height = DeviceInfo.dpToPx(60);
                    layoutParams.width = DeviceInfo.dpToPx(80);
                    iconView.setLayoutParams(layoutParams);
                }
                if (iconRes != 0) {
                    iconView.setImageResource(iconRes);
                }
                if (!TextUtils.isEmpty(text)) {
                    textView.setText(text);
                }
                if (clickListener != null) {
                    root.setOnClickListener(clickListener);
                }
                result = root;
            } else if (state == 2) {
                //错误状态
                LinearLayout root = (LinearLayout) LayoutInflater.from(FwManager.getContext()).inflate(ResId.layout.errorState, parent, false);
                LinearLayout rootBg = root.findViewById(ResId.id.stateBackground);
                ImageView iconView = root.findViewById(ResId.id.errorIcon);
                TextView textView = root.findViewById(ResId.id.stateText);
                if (!SdkHelper.isFromApp()) {
                    rootBg.setBackground(null);
                }
                if (backgroundColor != -1) {
                    rootBg.setBackgroundColor(backgroundColor);
                }
                if (paddingTop > 0) {
                    root.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
                    root.setPadding(0, DeviceInfo.dpToPx(paddingTop), 0, 0);
                } else {
                    root.setGravity(Gravity.CENTER);
                }
                if (iconRes != 0) {
                    iconView.setImageResource(iconRes);
                }
                if (!TextUtils.isEmpty(text)) {
                    textView.setText(text);
                }
                if (clickListener != null) {
                    root.setOnClickListener(clickListener);
                }
                result = root;
            }

            return result;
        }
    }
}
