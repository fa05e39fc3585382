package com.ut.device;

import android.content.Context;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Stand-in for Alibaba's UTDID library (com.ut.device), which can't be had here: the device id is
 * a name-based UUID of the app's package, the same on every call.
 */
public class UTDevice {
    public static String getUtdid(Context context) {
        return UUID.nameUUIDFromBytes(context.getPackageName().getBytes(StandardCharsets.UTF_8)).toString();
    }
}
