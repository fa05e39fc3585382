/*
 * A plain view acting as an on/off switch: its state lives in isOn and is shown only as a
 * background colour.
 */
package com.brivivia.sdk.ui.widget.button;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 开关：点击切换并通知ToggleListener，代码设置状态时不通知。开为主题色，关为灰色
 */
public class SwitchButton extends View {
    public boolean isOn;
    public ToggleListener listener;

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Starts off, shown grey.
        setToggle(false);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips first, so the listener receives the new state.
                setToggle(!isOn);
                if (listener != null) {
                    listener.onToggle(SwitchButton.this, isOn);
                }
            }
        });
    }

    /**
     * Sets state and colour without notifying the listener, for changes made from code.
     */
    public void setToggle(boolean on) {
        isOn = on;
        setBackgroundColor(on ? 0xFFFF7A22 : 0xFFCCCCCC);
    }

    /**
     * The animate flag is ignored; this only switches off.
     */
    public void setToggleOff(boolean animate) {
        setToggle(false);
    }

    public void setOnToggleChanged(ToggleListener listener) {
        this.listener = listener;
    }

    public interface ToggleListener {
        void onToggle(View view, boolean isOn);
    }
}
