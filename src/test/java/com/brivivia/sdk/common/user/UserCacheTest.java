/*
 * Checks UserCache's save, load and delete of accounts kept as files under AppDirs.filesUcacheDir
 * and encoded with XorCipher, plus the AuditHelper switches that act around the cache. Before any
 * step, the test gives the framework the application, resets BtgoSettings and deletes all saved
 * users, so the counts start at zero.
 */
package com.brivivia.sdk.common.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.brivivia.framework.FwManager;
import com.brivivia.framework.utils.FileUtil;
import com.brivivia.sdk.common.helper.AuditHelper;
import com.brivivia.sdk.common.utils.AppDirs;
import com.brivivia.sdk.common.utils.BtgoSettings;
import com.brivivia.sdk.common.utils.XorCipher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserCacheTest {

    /**
     * The token is inserted as raw JSON, so callers pass either a quoted string or the literal
     * null.
     */
    private static UserInfo user(String id, String token) {
        return UserInfo.fromString("{\"userId\":\"" + id + "\",\"userName\":\"name" + id + "\",\"token\":" + token + "}");
    }

    @Test
    public void accountsAreRememberedEncodedOnTheDevice() {
        FwManager.init(RuntimeEnvironment.getApplication());
        BtgoSettings.instance = null;
        UserCache.deleteAllUsers();
        UserInfo first = user("7", "\"t7\"");
        assertTrue(UserCache.saveUser(first));
        // User 8, saved with a null token, still saves and becomes the login user, but
        // loadValidUsers leaves it out, so only user 7 counts as valid.
        assertTrue(UserCache.saveUser(user("8", "null")));

        assertEquals("8", UserCache.loadLoginUser().getUserId());
        assertEquals(1, UserCache.loadValidUsers().size());
        assertEquals("t7", UserCache.loadValidUsers().get(0).getToken());
        // User 7's file is named by its id plus .uc; its content must not show the name in plain
        // text and must decode back to the saved user's toString.
        String stored = new String(FileUtil.getFileData(AppDirs.filesUcacheDir + "7.uc"));
        assertFalse(stored.contains("name7"));
        assertEquals(first.toString(), XorCipher.decode(stored));

        // After user 8 is deleted, the login user falls back to user 7.
        assertTrue(UserCache.deleteUser(user("8", "null")));
        assertNull(UserCache.loadUserByKey("8"));
        assertEquals("name7", UserCache.loadLoginUser().getUserName());

        // A set AuditHelper.h5BoxUser is returned as the login user ahead of the cache, and auto
        // login then reads true.
        AuditHelper.h5BoxUser = user("9", "\"t9\"");
        assertEquals("9", UserCache.loadLoginUser().getUserId());
        assertTrue(BtgoSettings.getInstance().isUserAutoLogin());
        AuditHelper.h5BoxUser = null;
        // While cacheDisabled is on, saveUser returns false; both static switches are put back for
        // later code.
        AuditHelper.cacheDisabled = true;
        assertFalse(UserCache.saveUser(user("10", "\"t10\"")));
        AuditHelper.cacheDisabled = false;
    }
}
