/*
 * Exercises RedPointHelper's choice of which red-point entry to show, and how saved records and
 * the read flag turn it off, under Robolectric. setUp gives the framework the test application and
 * then clears the BtgoSettings and ConfigCache singletons. Clearing them keeps one test's saved
 * records and config from reaching the next. The tests parse entries from JSON with points and
 * assert which type pickRedPoint returns before and after each save.
 */
package com.brivivia.sdk.common.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.brivivia.framework.FwManager;
import com.brivivia.sdk.common.core.ConfigCache;
import com.brivivia.sdk.common.entity.OtherConfigInfo;
import com.brivivia.sdk.common.entity.RedPointInfo;
import com.brivivia.sdk.common.utils.BtgoSettings;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RedPointHelperTest {

    @Before
    public void setUp() {
        FwManager.init(RuntimeEnvironment.getApplication());
        BtgoSettings.instance = null;
        ConfigCache.instance = null;
    }

    /**
     * Gson needs the TypeToken's generic type to build RedPointInfo elements rather than maps; the
     * JSON given relies on Gson's lenient parsing of unquoted keys and single quotes.
     */
    private static List<RedPointInfo> points(String json) {
        return new Gson().fromJson(json, new TypeToken<List<RedPointInfo>>() {}.getType());
    }

    @Test
    public void redPointShowsUntilItsVersionIsSaved() {
        // From these three, the test expects type 1, the showing entry with time 100, ahead of
        // type 4 at time 90 and type 3 whose showState is 0.
        List<RedPointInfo> list = points("[{type:3,showState:0,time:5,version:'1'},"
                + "{type:1,showState:1,time:100,version:'2'},{type:4,showState:1,time:90,version:'1'}]");
        assertEquals(1, RedPointHelper.pickRedPoint(list).getType());
        assertTrue(RedPointHelper.isRedPointMode());

        // Saving entry 1's record and its time 100 marks it as seen; after that red-point mode is
        // off and the pick moves on to type 4.
        RedPointHelper.saveRedPointRecord(list.get(1));
        RedPointHelper.saveRedPointTime(1, 100);
        assertFalse(RedPointHelper.isRedPointMode());
        assertEquals(4, RedPointHelper.pickRedPoint(list).getType());
        // A newer type 1 entry with version '3' is expected to show again at time 150, past the
        // saved 100, but not at time 90.
        assertTrue(RedPointHelper.needsRedPointShow(points("[{type:1,showState:1,time:150,version:'3'}]").get(0)));
        assertFalse(RedPointHelper.needsRedPointShow(points("[{type:1,showState:1,time:90,version:'3'}]").get(0)));
    }

    @Test
    public void vipRedPointComesFirstUntilRead() {
        // An other-config holding a vipRightConfig object, even an empty one, makes pickRedPoint
        // return the TYPE_VIP_RIGHT entry with no list at all; after setRedPointRead(false) both
        // pending flags are off and nothing is picked.
        ConfigCache.getInstance().setOtherConfig(new Gson().fromJson("{vipRightConfig:{}}", OtherConfigInfo.class));
        assertEquals(RedPointHelper.TYPE_VIP_RIGHT, RedPointHelper.pickRedPoint(null).getType());
        RedPointHelper.setRedPointRead(false);
        assertFalse(RedPointHelper.isRedPointPending());
        assertFalse(RedPointHelper.isRedPointPendingSecondary());
        assertNull(RedPointHelper.pickRedPoint(null));
    }
}
