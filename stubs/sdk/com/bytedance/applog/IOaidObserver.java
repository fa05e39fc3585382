package com.bytedance.applog;

/**
 * Stand-in for AppLog's OAID listener.
 */
public interface IOaidObserver {
    void onOaidLoaded(Oaid oaid);

    class Oaid {
        public String id;
    }
}
