/*
 * Reads the OAID by reflection from a ROM provider class and reports it through IGetter; each call
 * ends in exactly one callback.
 */
package com.brivivia.android.oaid;

import android.content.Context;
import android.text.TextUtils;

/**
 * 向系统的OAID服务查询OAID。服务由ROM提供（com.android.id.impl.IdProviderImpl），通过反射调用；
 * 没有该服务或取不到OAID时回调onOAIDGetError
 */
public class DeviceID {
    public static void getOAID(Context context, IGetter getter) {
        String oaid;
        try {
            Class<?> provider = Class.forName("com.android.id.impl.IdProviderImpl");
            oaid = (String) provider.getMethod("getOAID", Context.class).invoke(provider.newInstance(), context);
        } catch (Exception e) {
            getter.onOAIDGetError(e);
            return;
        }
        // A null or empty OAID also counts as an error.
        if (TextUtils.isEmpty(oaid)) {
            getter.onOAIDGetError(new IllegalStateException("OAID为空"));
        } else {
            getter.onOAIDGetComplete(oaid);
        }
    }
}
