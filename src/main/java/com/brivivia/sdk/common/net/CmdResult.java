/*
 * One entry of the reply array. parse reads code and message, and decodes data only when a target
 * type is given and the key is present. The three code checks then divide success, error and
 * failure.
 */
package com.brivivia.sdk.common.net;

import com.google.gson.Gson;
import com.google.gson.JsonParser;

import org.json.JSONObject;

import java.lang.reflect.Type;

/**
 * 应答数组中的一项：{"cmd":N,"code":0,"message":"","data":...}。
 * code为0表示成功；小于0为错误，提示message并停止处理；大于0为失败，交给调用方处理。
 */
public class CmdResult<T> {
    public int code;
    public String message;
    public T data;

    /**
     * data按type解析；type为null（未登记的cmd）时不解析
     */
    public static <T> CmdResult<T> parse(JSONObject json, Type type) {
        CmdResult<T> result = new CmdResult<>();
        // A missing code becomes -1, so isError treats a reply without a code as an error.
        result.code = json.optInt("code", -1);
        result.message = json.optString("message", "");
        if (type != null && json.has("data")) {
            // Converts the org.json object to text and reparses it with Gson so data can be
            // decoded into any Type, including generics such as ListResult<T>.
            result.data = new Gson().fromJson(
                    JsonParser.parseString(json.toString()).getAsJsonObject().get("data"), type);
        }
        return result;
    }

    public boolean isSuccess() {
        return code == 0;
    }

    public boolean isError() {
        return code < 0;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
