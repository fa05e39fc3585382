package com.brivivia.sdk.common.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.brivivia.sdk.SdkTestBase;
import com.brivivia.sdk.api.IOaidProvider;
import com.brivivia.sdk.common.helper.OaidHelper;
import com.brivivia.sdk.common.utils.BtgoSettings;
import com.bytedance.hume.readapk.channel.ApkCommentReader;

import org.junit.Test;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class SdkCoreTest extends SdkTestBase {

    @Test
    public void initRefusesANewerTargetThenStartsAndReportsActivationOnce() throws Exception {
        // Cleared so this test starts from an uninitialised core, whatever an earlier test left.
        SdkCore.initialized = false;
        // the channel a packer wrote at the end of the APK: comment, its length, the magic
        File apk = File.createTempFile("game", ".apk");
        // The size assumes an 8-byte magic: 5 comment bytes plus a 2-byte length plus 8 equals 15;
        // a longer magic would overflow the buffer.
        ByteBuffer tail = ByteBuffer.allocate(15).order(ByteOrder.LITTLE_ENDIAN);
        tail.put("20001".getBytes()).putShort((short) 5).put(ApkCommentReader.MAGIC);
        Files.write(apk.toPath(), tail.array());
        // The SDK reads the channel from the file at sourceDir, so it is pointed at the crafted
        // temp APK.
        app.getApplicationInfo().sourceDir = apk.getPath();
        // With 29 the init throws IllegalArgumentException and isInitialized stays false; the same
        // init then succeeds with 28.
        app.getApplicationInfo().targetSdkVersion = 29;
        try {
            initSdk();
            fail();
        } catch (IllegalArgumentException expected) {
            assertFalse(SdkCore.isInitialized());
        }
        app.getApplicationInfo().targetSdkVersion = 28;

        initSdk();
        assertTrue(SdkCore.isInitialized());
        assertSame(app, SdkCore.getAppContext());
        assertEquals(20001, SdkCore.getChannelId());
        waitFor(() -> received(1) == 1 && BtgoSettings.getInstance().hasReportedActivation());
        // Calling init a second time sends another type-1 statistic, while the type-23 count stays
        // at one.
        initSdk();
        waitFor(() -> received(1) == 2);
        assertEquals(1, received(23));
    }

    @Test
    public void crashIsSentWithTheDeviceAndConfigThenHandedOn() throws Exception {
        List<Throwable> handedOn = new ArrayList<>();
        // Installed before init, so the handler the SDK installs can pass the crash on to this
        // one.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> handedOn.add(e));
        initSdk();
        RuntimeException crash = new IllegalStateException("boom");
        // The handler installed by init is called directly, so no thread actually dies.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);

        assertEquals(List.of(crash), handedOn);
        waitFor(() -> received(2) == 1);
        String log = backend.statistics.stream().filter(e -> e.get("type").getAsInt() == 2)
                .findFirst().get().get("value").getAsString();
        // No channel is written into the APK in this test, so the log is expected to show
        // ChannelId=10000.
        assertTrue(log, log.contains("AppId=1001\nAppKey=key1001\nChannelId=10000"));
        assertTrue(log, log.contains("--崩溃日志--\njava.lang.IllegalStateException: boom"));
    }

    @Test
    public void withoutAnOaidServiceTheGamesProviderAnswers() throws Exception {
        // Cleared so the helper is built again during this init and picks up the provider set
        // below.
        OaidHelper.instance = null;
        SdkCore.setOaidProvider(new IOaidProvider() {
            public String getOAID() { return "oaid-game"; }
            public String getVAID() { return "vaid-game"; }
            public String getAAID() { return "aaid-game"; }
        });
        initSdk();
        OaidHelper oaid = OaidHelper.getInstance();
        waitFor(oaid::isInitialized);
        // No OAID service is available here, so both of the helper's own values come back as empty
        // strings.
        assertEquals("", oaid.getOaidOrEmpty() + oaid.getThirdOaidOrEmpty());
        assertEquals("oaid-game vaid-game aaid-game", oaid.getBestOaid() + " " + oaid.getVaid() + " " + oaid.getAaid());
        // The provider is static, so it is removed to keep it out of later tests.
        SdkCore.setOaidProvider(null);
    }
}
