/*
 * Sends a NetRequest through HttpClientExecutor and turns the returned bytes into a NetResponse,
 * reporting to an optional Callback. doExecute resets response, stops early when there is no
 * connectivity or no base URL, and passes a WeakResponseHandler that delivers the bytes to
 * parseResponse. A body starting with "{" counts as an error; any other body is parsed as a JSON
 * array of per-command objects. Each object is converted by CmdResult.parse with the Type
 * registered for its cmd, stored, then offered to the callback. TaskBuilder.build makes request
 * and typeMap non-null, which doExecute and parseJsonArray rely on.
 */
package com.brivivia.sdk.common.net;

import android.text.TextUtils;
import android.util.SparseArray;

import com.brivivia.framework.debug.LogUtil;
import com.brivivia.framework.http.HttpClientExecutor;
import com.brivivia.framework.http.ResponsePackage;
import com.brivivia.framework.utils.NetWorkUtil;
import com.brivivia.framework.utils.ToastUtil;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class NetTask {
    public boolean showToast = true;

    public NetRequest request = null;
    public SparseArray<Type> typeMap = null;

    public NetResponse response = null;

    public Callback callback = null;

    public NetTask() {
    }

    public NetResponse execute() {
        return doExecute(true);
    }

    /**
     * Synchronized so that two runs on one task do not interleave writes to the shared response
     * field. Early failures notify the callback through onSilentError and return the new,
     * unsuccessful response.
     */
    public synchronized NetResponse doExecute(boolean isAsync) {
        response = new NetResponse(request);
        if (!NetWorkUtil.isNetworkAvailable()) {
            failWithMessage("无网络连接，请检查网络配置");

        } else {
            if (TextUtils.isEmpty(request.getBaseUrl())) {
                failWithMessage("网络请求失败");

            } else {
                if (isAsync) {
                    HttpClientExecutor.request(request, new WeakResponseHandler(this));
                } else {
                    HttpClientExecutor.request(request, new WeakResponseHandler(this));
                }
                // HttpClientExecutor hands back only a 2xx body; without one the request failed.
                if (response.data == null) {
                    // parseResponse writes response.data through the handler; if no bytes have
                    // been stored by the time request() returns, the run is marked as a network
                    // failure.
                    failNetwork();
                }
            }
        }
        return response;
    }

    /**
     * Holds the task weakly, so bytes that arrive after the task has been garbage-collected are
     * dropped with no callback.
     */
    public static class WeakResponseHandler implements ResponsePackage {
        public final WeakReference<NetTask> taskRef;

        public WeakResponseHandler(NetTask task) {
            taskRef = new WeakReference<>(task);
        }

        @Override
        public void setResponseData(byte[] responseData) {
            NetTask task = taskRef.get();
            if (task != null) {
                onResponseBytes(task, responseData);
            }
        }
    }

    public static void onResponseBytes(NetTask task, byte[] responseData) {
        task.parseResponse(responseData);
    }

    public final void parseResponse(byte[] responseData) {
        // The raw bytes are kept even when parsing fails later.
        response.data = responseData;
        if (responseData != null && responseData.length > 0) {
            try {
                String result = new String(responseData);
                if (!TextUtils.isEmpty(result)) {
                    // The object's "message" is reported silently, with the no-connection text as
                    // fallback when absent, and no CmdResult is stored.
                    if (result.startsWith("{")) {
                        // 返回JsonObject时视为错误信息
                        JSONObject json = new JSONObject(result);
                        failWithMessage(json.optString("message", "无网络连接，请检查网络配置"));
                    } else {
                        parseJsonArray(result);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // A decoding or JSON exception is reported with the no-connection text as a silent
                // error, not as a network failure.
                failWithMessage("无网络连接，请检查网络配置");
            }
        } else {
            failNetwork();
        }
    }

    public final void failWithMessage(String msg) {
        response.success = false;
        response.message = msg;
        if (callback != null) {
            callback.onSilentError(msg);
        }
    }

    /**
     * Also sets error; showToast controls only the toast, and the callback is notified either way.
     */
    public final void failWithToast(String msg) {
        response.success = false;
        response.error = true;
        response.message = msg;
        if (showToast) {
            ToastUtil.show(msg);
        }
        if (callback != null) {
            callback.onToastError(msg);
        }
    }

    public final void failNetwork() {
        String msg = "网络请求失败";
        response.success = false;
        response.networkError = true;
        response.message = msg;

        if (callback != null) {
            callback.onFailure(msg);
        }
    }

    public final void parseJsonArray(String result) {
        try {
            JSONArray array = new JSONArray(result);
            int arrayLen = array.length();
            if (response.results == null) {
                response.results = new SparseArray<>(arrayLen);
            }
            for (int i = 0; i < arrayLen; i++) {
                JSONObject json = array.getJSONObject(i);
                // optInt gives 0 when "cmd" is missing or cannot be converted, so such entries are
                // stored under 0, and a repeated cmd overwrites the earlier result.
                int cmd = json.optInt("cmd");

                LogUtil.d("response-cmd", "cmd=" + cmd + " json=" + json);

                // An unregistered cmd passes a null Type to CmdResult.parse.
                Type type = typeMap.get(cmd);
                CmdResult<?> cmdResult = CmdResult.parse(json, type);
                response.results.put(cmd, cmdResult);

                // The first error result ends parsing without finish, so success stays false
                // although results stored earlier remain.
                if (cmdResult.isError()) {
                    failWithToast(cmdResult.getMessage());
                    return;
                }

                // Returning false stops dispatch of the remaining entries, but finish still runs
                // and onComplete fires with success true.
                if (!dispatchResult(cmd, cmdResult)) {
                    break;
                }
            }
        } catch (Exception e) {
            // Malformed JSON or a non-object element ends parsing with a silent error; stored
            // results are kept and finish is skipped.
            e.printStackTrace();
            failWithMessage("数据解析失败");
            return;
        }

        finish();
    }

    public final boolean dispatchResult(int cmd, CmdResult<?> cmdResult) {
        boolean goOn = true;
        if (callback != null) {
            goOn = callback.onResult(cmd, cmdResult);
        }
        return goOn;
    }

    public final void finish() {
        response.success = true;
        if (callback != null) {
            callback.onComplete(response);
        }
    }

    public interface Callback {
        /**
         * 返回true表示继续，返回false其他被忽略
         */
        boolean onResult(int cmd, CmdResult<?> result);

        void onComplete(NetResponse response);

        /**
         * 其他错误，提示错误信息
         */
        void onToastError(String msg);

        /**
         * 错误不显示
         */
        void onSilentError(String msg);

        /**
         * 网络请求失败
         */
        void onFailure(String msg);
    }

    public static class TaskBuilder {
        public final NetTask task;

        public TaskBuilder() {
            this(new NetTask());
        }

        public TaskBuilder(NetTask task) {
            this.task = task;
        }

        public TaskBuilder setRequest(NetRequest request) {
            task.request = request;
            return this;
        }

        public TaskBuilder putType(int cmd, Class<?> cls) {
            return putType(cmd, (Type) cls);
        }

        /**
         * A null type is ignored, so the cmd keeps any earlier registration.
         */
        public TaskBuilder putType(int cmd, Type type) {
            if (type != null) {
                if (task.typeMap == null) {
                    task.typeMap = new SparseArray<>();
                }
                task.typeMap.put(cmd, type);
            }
            return this;
        }

        public TaskBuilder putTypes(Map<Integer, Type> typeMap) {
            if (typeMap != null && typeMap.size() > 0) {
                Iterator<Integer> iterator = typeMap.keySet().iterator();
                while (true) {
                    while (iterator.hasNext()) {
                        Integer cmd = iterator.next();
                        if (cmd != null) {
                            Type type = typeMap.get(cmd);
                            putType(cmd, type);
                        }
                    }

                    return this;
                }
            } else {
                return this;
            }
        }

        /**
         * A default request has a null baseUrl, so a task built without setRequest ends in
         * failWithMessage when run. The empty typeMap is needed because parseJsonArray reads it
         * without a null check.
         */
        public NetTask build() {
            if (task.request == null) {
                task.request = new NetRequest.RequestBuilder().build();
            }

            if (task.typeMap == null) {
                task.typeMap = new SparseArray<>();
            }

            return task;
        }
    }
}
