/*
 * Robolectric tests for framework helpers: BaseActivity with ActivityHolder tracking and toasts,
 * the MyNetBus event bus, the Glide image-view target factory, plugin debug-mode switching, and
 * reading a channel marker from an APK comment. Tests that post to the main thread drain its
 * looper with ShadowLooper before asserting. The comment test builds its own small file with
 * withComment.
 */
package com.brivivia.framework;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.bramelio.plugin.conf.PluginConfig;
import com.bramelio.plugin.log.LogUtils;
import com.brivivia.framework.base.BaseActivity;
import com.brivivia.framework.helper.ActivityHolder;
import com.brivivia.framework.utils.MyNetBus;
import com.brivivia.glide.request.target.ImageViewTargetFactory;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.bytedance.hume.readapk.HumeSDK;
import com.bytedance.hume.readapk.channel.ApkCommentReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FrameworkTest {

    /**
     * Minimal page for the test: a stock framework layout plus a package-visible wrapper around
     * the protected showToast.
     */
    public static class PageActivity extends BaseActivity {
        @Override
        protected int getLayoutResId() {
            return android.R.layout.simple_list_item_1;
        }

        void toast(String msg) {
            showToast(msg);
        }
    }

    /**
     * FwManager is initialised before the activity is built. setup drives the activity to resumed,
     * after which the layout's text1 view must exist and ActivityHolder must report this activity
     * as current.
     */
    @Test
    public void baseActivityGetsLayoutIsTrackedAndToasts() {
        FwManager.init(RuntimeEnvironment.getApplication());
        ActivityController<PageActivity> controller = Robolectric.buildActivity(PageActivity.class).setup();
        PageActivity activity = controller.get();
        assertTrue(activity.findViewById(android.R.id.text1) instanceof TextView);
        assertSame(activity, ActivityHolder.getInstance().getCurrentActivity());

        // The looper is drained before reading the latest toast, so any work posted by showToast
        // has run.
        activity.toast("hello");
        ShadowLooper.idleMainLooper();
        assertEquals("hello", ShadowToast.getTextOfLatestToast());

        // Going through pause, stop and destroy must clear the holder's current activity.
        controller.pause().stop().destroy();
        assertNull(ActivityHolder.getInstance().getCurrentActivity());
    }

    /**
     * Registers one receiver for the net target. Sending to other must not reach it, and after
     * unregister nothing more arrives.
     */
    @Test
    public void busDeliversToRegisteredReceiversOnly() {
        final List<Object> got = new ArrayList<>();
        MyNetBus.BusReceiver receiver = new MyNetBus.BusReceiver() {
            @Override
            public void onBusCall(String target, Object... data) {
                // Records the target with the first payload, so the single expected entry reads
                // net:wifi.
                got.add(target + ":" + data[0]);
            }
        };
        MyNetBus.registerUI(receiver, "net");
        MyNetBus.send("net", "wifi");
        MyNetBus.send("other", "x");
        // Delivery is checked only after the main looper runs, hence the drain before counting.
        ShadowLooper.idleMainLooper();
        assertEquals(1, got.size());
        assertEquals("net:wifi", got.get(0));

        MyNetBus.unregister(receiver);
        MyNetBus.send("net", "4g");
        ShadowLooper.idleMainLooper();
        assertEquals(1, got.size());
    }

    /**
     * Each supported resource class maps to its matching Glide target. An unsupported class such
     * as byte[] must throw IllegalArgumentException, and fail() catches the case where nothing is
     * thrown.
     */
    @Test
    public void targetFactoryBuildsGlideTargets() {
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        ImageViewTargetFactory factory = new ImageViewTargetFactory();
        assertTrue(factory.buildTarget(view, GlideDrawable.class) instanceof GlideDrawableImageViewTarget);
        assertTrue(factory.buildTarget(view, Bitmap.class) instanceof BitmapImageViewTarget);
        assertTrue(factory.buildTarget(view, Drawable.class) instanceof DrawableImageViewTarget);
        try {
            factory.buildTarget(view, byte[].class);
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    /**
     * Turning debug mode on enables logging with the payplugin tag prefix and selects a non-empty
     * RSA key; turning it off leaves the key empty. The test ends with debug mode off.
     */
    @Test
    public void pluginDebugModeSwitchesLogAndKeys() {
        PluginConfig.configDebugMode(true, false, 2);
        assertTrue(LogUtils.configAllowLog);
        assertEquals("payplugin", LogUtils.configTagPrefix);
        assertTrue(PluginConfig.keys.getRSAKey().startsWith("MIIBIj"));
        PluginConfig.configDebugMode(false, false, 0);
        assertEquals("", PluginConfig.keys.getRSAKey());
    }

    /**
     * Builds a fake APK tail: 100 zero bytes, the UTF-8 comment, its length as a two-byte
     * little-endian short, then either ApkCommentReader.MAGIC or eight zero bytes. For 1001
     * without the marker, that is 100 + 4 + 2 + 8 = 114 bytes, with length bytes 04 00.
     */
    static byte[] withComment(String comment, boolean magic) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[100]);
        byte[] text = comment.getBytes("UTF-8");
        out.write(text);
        out.write(ByteBuffer.allocate(2).order(ByteOrder.LITTLE_ENDIAN).putShort((short) text.length).array());
        out.write(magic ? ApkCommentReader.MAGIC : new byte[8]);
        return out.toByteArray();
    }

    /**
     * Points the app's sourceDir at a temp file so HumeSDK reads it. The same comment without the
     * marker reads as an empty string, and a file that does not exist gives null.
     */
    @Test
    public void apkCommentIsReadOnlyBehindItsMarker() throws Exception {
        File apk = File.createTempFile("app", ".apk");
        Files.write(apk.toPath(), withComment("1001", true));
        RuntimeEnvironment.getApplication().getApplicationInfo().sourceDir = apk.getPath();
        assertEquals("1001", HumeSDK.getChannel(RuntimeEnvironment.getApplication()));

        Files.write(apk.toPath(), withComment("1001", false));
        assertEquals("", ApkCommentReader.readComment(apk));
        assertNull(ApkCommentReader.readComment(new File(apk.getPath() + ".missing")));
    }
}
