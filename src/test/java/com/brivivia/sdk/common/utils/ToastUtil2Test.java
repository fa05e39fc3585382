/*
 * Checks that ToastUtil2 cancels the previous toast when it shows a new one and shows nothing for
 * empty text. It also checks that styleToast places a toast on the side it is given.
 */
package com.brivivia.sdk.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brivivia.sdk.SdkTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ToastUtil2Test extends SdkTestBase {

    @Test
    public void eachToastReplacesTheLastAndSitsOnTheGivenSide() throws Exception {
        initSdk();
        // Clearing the singleton drops any toast kept from earlier tests, so first is the only
        // toast to be cancelled.
        ToastUtil2.instance = null;
        ToastUtil2.show2("已复制");
        Toast first = ShadowToast.getLatestToast();
        // An empty message shows nothing, so the count stays at 1.
        ToastUtil2.show2("");
        assertEquals(1, ShadowToast.shownToastCount());
        ToastUtil2.show2("已复制微信号");
        assertEquals("已复制微信号", ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(first).isCancelled());

        // the platform's own text toast view, which Robolectric's toasts lack
        LinearLayout view = new LinearLayout(app);
        view.addView(new TextView(app));
        Toast toast = new Toast(app);
        toast.setView(view);
        // ToastSide.RIGHT must give the toast gravity END | BOTTOM.
        ToastUtil2.getInstance().styleToast(toast, 600, 0, false, ToastUtil2.ToastSide.RIGHT);
        assertEquals(Gravity.END | Gravity.BOTTOM, toast.getGravity());
    }
}
