/*
 * Collects device advertising identifiers from up to three sources and reports completion once
 * through a callback on the main thread. fetchOaid asks the DeviceID library for one value, stored
 * as thirdOaid. On a real device it also loads the MSA SDK by reflection, and that SDK's listener
 * fills oaid, vaid and aaid. A 2-second timer and the emulator shortcut make notifyInitialized run
 * even when the SDK never answers. The getters read the stored values of the shared singleton,
 * fall back to SdkCore's OAID provider when a value is empty, and turn null into "".
 */
package com.brivivia.sdk.common.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.brivivia.android.oaid.DeviceID;
import com.brivivia.android.oaid.IGetter;
import com.brivivia.framework.debug.LogUtil;
import com.brivivia.sdk.common.core.SdkCore;
import com.brivivia.sdk.common.utils.DeviceInfo;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class OaidHelper {

    public String oaid;
    public String thirdOaid;
    public String vaid;
    public String aaid;

    public boolean initialized;

    public OaidCallback callback;

    /**
     * Volatile, so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    public static volatile OaidHelper instance;

    public static OaidHelper getInstance() {
        if (instance == null) {
            synchronized (OaidHelper.class) {
                if (instance == null) {
                    instance = new OaidHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Call from a thread that has a Looper, because new Handler() binds to the calling thread's
     * looper and the 2-second timeout runs there.
     */
    public void fetchOaid(Context context, OaidCallback callback) {
        this.callback = callback;
        DeviceID.getOAID(context, new IGetter() {
            @Override
            public void onOAIDGetComplete(String oaId) {
                thirdOaid = oaId;
                LogUtil.d("--thirdOaid=" + thirdOaid);
            }

            @Override
            public void onOAIDGetError(Exception error) {
                LogUtil.d("--thirdOaid=" + error.getMessage());
            }
        });
        // Emulators skip the MSA lookup and report completion at once, with whatever the DeviceID
        // request has stored by then.
        if (DeviceInfo.isEmulator(SdkCore.getAppContext())) {
            notifyInitialized(false);
        } else {
            // Timeout that reports completion after 2 seconds even if the MSA listener is never
            // called, for example when the reflection below throws.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    notifyInitialized(false);
                }
            }, 2000);
            try {
                // 初始化
                Class<?> jLibraryClass = Class.forName("com.bun.miitmdid.core.JLibrary");
                Method libInitEntry = jLibraryClass.getMethod("InitEntry", Context.class);
                libInitEntry.invoke(null, context);

                // The listener interface lives in the MSA SDK, so a dynamic proxy implements it
                // without compiling against that library.
                Class<?> idListenerClass = Class.forName("com.bun.supplier.IIdentifierListener"); //参数接口
                Object obj = Proxy.newProxyInstance(idListenerClass.getClassLoader(),
                        new Class[]{idListenerClass},
                        new InvocationHandler() {
                            @Override
                            public Object invoke(Object proxy, Method method, Object[] args) {
                                try {
                                    if ("OnSupport".equals(method.getName())) {
                                        // args[0] says whether the device supports the IDs and
                                        // args[1] carries them; their getters are also called
                                        // reflectively.
                                        boolean support = (Boolean) args[0];
                                        Object entity = args[1];
                                        if (null != entity && support) {
                                            Class<?> entityClass = entity.getClass();
                                            oaid = (String) entityClass.getMethod("getOAID").invoke(entity);
                                            vaid = (String) entityClass.getMethod("getVAID").invoke(entity);
                                            aaid = (String) entityClass.getMethod("getAAID").invoke(entity);
                                            LogUtil.d("--oaidMsa=" + oaid);
                                        }
                                        // Completion is reported even when the IDs are
                                        // unsupported, so the caller does not wait for the timer.
                                        notifyInitialized(true);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                return null;
                            }
                        });

                Class<?> mdidSdkHelper = Class.forName("com.bun.miitmdid.core.MdidSdkHelper");

                Method mdidInitSdk = mdidSdkHelper.getMethod("InitSdk", Context.class, boolean.class, idListenerClass);
                int errCode = (Integer) mdidInitSdk.invoke(null, context, true, obj);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public boolean isInitialized() {
        return initialized;
    }

    /**
     * Stores "" in place of null, so later direct reads of the field see it too.
     */
    public String getOaidOrEmpty() {
        if (oaid == null) {
            oaid = "";
        }
        return oaid;
    }

    public String getThirdOaidOrEmpty() {
        if (thirdOaid == null) {
            thirdOaid = "";
        }
        return thirdOaid;
    }

    /**
     * Prefers the MSA value, then the DeviceID value, then SdkCore's provider; for example, oaid
     * "" with thirdOaid "abc" gives "abc", and a null provider result gives "".
     */
    public String getBestOaid() {
        String bestOaid;
        if (!TextUtils.isEmpty(oaid)) {
            bestOaid = oaid;
        } else if (!TextUtils.isEmpty(thirdOaid)) {
            bestOaid = thirdOaid;
        } else {
            bestOaid = SdkCore.getOaidProvider() != null ? SdkCore.getOaidProvider().getOAID() : "";
        }

        return bestOaid == null ? "" : bestOaid;
    }

    public String getVaid() {
        // Caches the provider's value in vaid when the MSA SDK gave none, so later calls reuse it.
        if (TextUtils.isEmpty(vaid) && SdkCore.getOaidProvider() != null) {
            vaid = SdkCore.getOaidProvider().getVAID();
        }

        if (vaid == null) {
            vaid = "";
        }
        return vaid;
    }

    public String getAaid() {
        if (TextUtils.isEmpty(aaid) && SdkCore.getOaidProvider() != null) {
            aaid = SdkCore.getOaidProvider().getAAID();
        }

        if (aaid == null) {
            aaid = "";
        }
        return aaid;
    }

    /**
     * May run more than once, from the timer and from the listener; initialized is set under this
     * object's lock and notifyAll wakes any thread waiting on it, and the callback is cleared
     * after it runs, so a notification arriving after that posts nothing.
     */
    public final void notifyInitialized(boolean success) {
        synchronized (this) {
            this.initialized = true;
            notifyAll();
        }

        if (callback != null) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onInitFinished();
                    callback = null;
                }
            });
        }
    }

    public interface OaidCallback {
        void onInitFinished();
    }
}
