package com.bytedance.applog;

import org.json.JSONObject;

/**
 * Stand-in for AppLog's header listener: AppLog hands it the custom header.
 */
public interface IHeaderCustomTimelyCallback {
    void updateHeader(JSONObject header);
}
