/*
 * Checks LoadStateHelper: it hides a target view and puts one state view (loading, empty, error or
 * custom) beside it in the same parent; each new state replaces the previous one, and reset
 * removes it and shows the target again. Also checks that StateViewBuilder keeps a background
 * colour and does not add the built view to the parent it is given.
 */
package com.brivivia.sdk.common.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivivia.sdk.SdkTestBase;
import com.brivivia.sdk.common.utils.ResId;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LoadStateHelperTest extends SdkTestBase {

    @Test
    public void stateViewsTakeTheTargetsPlaceAndTheErrorRetries() throws Exception {
        initSdk();
        Activity activity = Robolectric.setupActivity(Activity.class);
        LinearLayout parent = new LinearLayout(activity);
        View target = new View(activity);
        parent.addView(target);
        activity.setContentView(parent);
        // The target must already sit in its parent, which is where the state view is inserted.
        LoadStateHelper helper = new LoadStateHelper(target);

        helper.showLoading();
        assertEquals(View.GONE, target.getVisibility());
        // Index 1 is the state view, placed right after the target.
        assertNotNull(parent.getChildAt(1).findViewById(ResId.id.loadingIcon));
        assertEquals("加载中…", stateText(parent));

        // State 1 shows the empty text; the old view is replaced, so there are still only two
        // children.
        helper.showCustomView(LoadStateHelper.StateViewBuilder.ofState(1).build());
        assertEquals(2, parent.getChildCount());
        assertEquals("暂无数据", stateText(parent));

        int[] retries = {0};
        helper.showError(v -> retries[0]++);
        assertEquals("加载失败，点击重试", stateText(parent));
        // Clicking the error view calls the retry listener once.
        parent.getChildAt(1).performClick();
        assertEquals(1, retries[0]);

        helper.reset();
        assertEquals(1, parent.getChildCount());
        assertEquals(View.VISIBLE, target.getVisibility());
    }

    @Test
    public void aBuiltStateViewKeepsItsColourAndStaysOutOfItsParent() {
        initSdk();
        FrameLayout parent = new FrameLayout(app);
        // setParent does not attach the view; the parent still has no children.
        View loading = LoadStateHelper.StateViewBuilder.ofState(0).setParent(parent).build();
        View error = LoadStateHelper.StateViewBuilder.ofStateWithBackground(2, Color.RED).setParent(parent).build();
        assertEquals(0, parent.getChildCount());
        assertNotNull(loading.findViewById(ResId.id.loadingIcon));
        // The colour passed to ofStateWithBackground ends up on the stateBackground view.
        assertEquals(Color.RED, ((ColorDrawable) error.findViewById(ResId.id.stateBackground).getBackground()).getColor());
    }

    /**
     * Reads the text of the state view that sits after the target.
     */
    private static String stateText(LinearLayout parent) {
        return ((TextView) parent.getChildAt(1).findViewById(ResId.id.stateText)).getText().toString();
    }
}
