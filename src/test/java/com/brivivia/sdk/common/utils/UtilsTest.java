/*
 * Covers several small utilities: XorCipher's hex encoding, DiskCache's expiry and size eviction,
 * KeyValueStore's files, and helpers for text ranges, reflection and JSON.
 */
package com.brivivia.sdk.common.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.brivivia.framework.FwManager;
import com.brivivia.sdk.common.core.ReflectUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void xorCipherRoundTripsThroughHex() {
        // The encoded form must hold only lowercase hex digits and decode back, including the
        // Chinese characters; null encodes to the empty string.
        String encoded = XorCipher.encode("uid=7;name=张三");
        assertEquals(encoded, encoded.replaceAll("[^0-9a-f]", ""));
        assertEquals("uid=7;name=张三", XorCipher.decode(encoded));
        assertEquals("", XorCipher.encode(null));
    }

    @Test
    public void diskCacheDropsExpiredValues() throws Exception {
        File dir = Files.createTempDirectory("cache").toFile();
        // A value can start with a millisecond start time and a lifetime before a space; the value
        // written 10 000 ms ago with lifetime 5 has expired, so get returns null and deletes its
        // file, leaving only the plain entry's file.
        DiskCache cache = DiskCache.getInstance(dir);
        cache.put2("plain", "v1");
        assertEquals("v1", cache.get("plain"));

        long past = System.currentTimeMillis() - 10_000;
        cache.put2("old", past + "-5 gone");
        assertNull(cache.get("old"));
        assertEquals(1, dir.list().length);

        cache.put2("fresh", System.currentTimeMillis() + "-60 kept");
        assertEquals("kept", cache.get("fresh"));
        assertNull(cache.get("absent"));
    }

    @Test
    public void fullDiskCacheEvictsTheOldestAndCountsARewrittenValueOnce() throws Exception {
        // The limit of 10 fits a (5 chars) and k (5) but not b: a + k + b = 11 > 10, so the oldest
        // entry, a, goes, as long as rewriting k counts its 5 only once.
        DiskCache cache = DiskCache.getInstance(Files.createTempDirectory("small").toFile(), 10, Integer.MAX_VALUE);
        Thread.sleep(200); // the start-up scan of the empty folder
        // The writes run on their own thread so that join(5000) can detect a put that blocks.
        Thread writer = new Thread(() -> {
            cache.get("absent");
            for (String[] put : new String[][]{{"a", "12345"}, {"k", "ab\ncd"}, {"k", "ab\ncd"}, {"b", "1"}}) {
                try {
                    Thread.sleep(10); // a later access time for each
                } catch (InterruptedException e) {
                    return;
                }
                cache.put2(put[0], put[1]);
            }
        });
        writer.start();
        writer.join(5000);
        assertFalse("the writer hangs", writer.isAlive());
        assertNull(cache.get("a"));
        assertEquals("ab\ncd", cache.get("k"));
        assertEquals("1", cache.get("b"));
    }

    @Test
    public void keyValueStoreKeepsValuesInTheConfigDir() {
        FwManager.init(RuntimeEnvironment.getApplication());
        AppDirs.initDirs();
        // KeyValueStore keeps each key in a file under AppDirs.configDir named by the key's
        // String.hashCode, so initDirs must run after the framework has the application.
        KeyValueStore.getInstance().setUuid("u-1");
        KeyValueStore.getInstance().putString("k", "v");
        assertEquals("u-1", KeyValueStore.getInstance().getUuid());
        assertEquals("v", KeyValueStore.getInstance().getString("k"));
        assertTrue(new File(AppDirs.configDir, String.valueOf("k".hashCode())).exists());
    }

    @Test
    public void smallHelpers() {
        // indexRange gives the start and the exclusive end of the first match, so 'bcd' in 'a bcd
        // e' is [2, 5]; no match gives null.
        assertArrayEquals(new int[]{2, 5}, RangeUtil.indexRange("a bcd e", "bcd"));
        assertNull(RangeUtil.indexRange("abc", "x"));
        // Stack's elementCount is declared in its superclass Vector, so finding it shows that
        // getField searches the class hierarchy; an unknown name gives null.
        assertEquals("elementCount", ReflectUtil.getField(new java.util.Stack<>(), "elementCount").getName());
        assertNull(ReflectUtil.getField(java.util.Stack.class, "none"));
        assertEquals("{\"a\":1}", GsonUtil.toJson(java.util.Collections.singletonMap("a", 1)));
    }
}
