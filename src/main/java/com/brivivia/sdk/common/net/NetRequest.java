/*
 * Describes one HTTP request as a list of parameter maps, each optionally tagged with a "cmd"
 * number so several commands can be sent together. For a GET, getGetRequestParams serializes every
 * map into one JSON array, URL-encodes it as "params", signs the raw JSON through NetConfig and
 * merges both into the common parameters. For a POST, getPostRequestBody sends the first map as a
 * multipart form unless postBody is set. RequestBuilder fills paramList in place, grouping entries
 * by cmd, and build returns the very NetRequest it edited.
 */
package com.brivivia.sdk.common.net;

import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.brivivia.framework.debug.LogUtil;
import com.brivivia.framework.http.RequestPackage;
import com.brivivia.framework.utils.UrlEncodeUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class NetRequest implements RequestPackage {
    public int requestType = 1;
    public String baseUrl;
    public String requestUrl;
    /**
     * Each map holds one command's parameters and is identified by its "cmd" entry through
     * parseCmd; addParams merges untagged parameters into the map at index 0.
     */
    public List<Map<String, Object>> paramList;
    public HashMap<String, String> requestHeaders = null;
    public HashMap<String, String> settings = null;

    public int connTimeOut = 10;
    public int dataTimeOut = 20;

    public RequestBody postBody = null;

    public NetRequest() {
    }

    /**
     * Reads the cmd of the first map; -1 when there is no list, the first map has no "cmd", or its
     * value is neither a number nor an integer string.
     */
    public int getCmd() {
        Map<String, Object> params = getFirstParams();
        Integer cmd = parseCmd(params);
        return cmd == null ? -1 : cmd;
    }

    // 第一个参数集
    public Map<String, Object> getFirstParams() {
        // With no list a fresh empty map is returned, so anything written into it is not kept on
        // the request.
        Map<String, Object> params;
        if (paramList != null && paramList.size() > 0) {
            params = paramList.get(0);
        } else {
            params = new ArrayMap<>();
        }
        return params;
    }

    @Override
    public int getRequestType() {
        return requestType;
    }

    @Override
    public String getRequestUrl() {
        // An explicit requestUrl is returned as-is; otherwise the base URL is joined to the signed
        // query built by getGetRequestParams.
        return (requestUrl == null) ? getBaseUrl() + getGetRequestParams() : requestUrl;
    }

    @Override
    public String getBaseUrl() {
        return baseUrl;
    }

    @Override
    public int getConnTimeOut() {
        return connTimeOut;
    }

    @Override
    public int getDataTimeOut() {
        return dataTimeOut;
    }

    @Override
    public HashMap<String, String> getRequestHeaders() {
        return requestHeaders;
    }

    @Override
    public int getRetryTimes() {
        return 0;
    }

    @Override
    public HashMap<String, String> getSettings() {
        return settings;
    }

    @Override
    public String getGetRequestParams() {
        // The common-parameter map is edited in place: keys that the request parameters also use
        // are dropped, then "params" and "sign" are added.
        Map<String, Object> commonParams = NetConfig.getCommonParams();
        String cryptParam = "";
        if (paramList != null) {
            int cmdCount = paramList.size();
            try {
                JSONArray array = new JSONArray();
                for (int i = 0; i < cmdCount; i++) {
                    Map<String, Object> params = paramList.get(i);

                    JSONObject json = new JSONObject();
                    Set<String> keys = params.keySet();
                    // Keys from every map, not only the first, are matched against the common
                    // parameters.
                    for (String key : keys) {
                        // 业务参数里有覆盖通用参数的，移除通用参数
                        commonParams.remove(key);

                        json.put(key, params.get(key));
                    }
                    array.put(json);
                }

                // For paramList [{cmd=101, page=1}] this is [{"cmd":101,"page":1}], with key order
                // following the map; a JSON exception leaves cryptParam as "".
                cryptParam = array.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Encoded here because buildQuery appends values unencoded; a null paramList adds no
            // "params" entry.
            commonParams.put("params", UrlEncodeUtil.encode(cryptParam));
        }

        // The signature covers the raw JSON text before encoding, and is computed over "" when
        // paramList is null.
        String sign = NetConfig.sign(cryptParam);
        sign = UrlEncodeUtil.encode(sign);
        commonParams.put("sign", sign);

        String paramUrl = NetConfig.buildQuery(true, commonParams);
        LogUtil.d("request", getBaseUrl() + paramUrl);
        return paramUrl;
    }

    @Override
    public RequestBody getPostRequestBody() {
        if (postBody != null) {
            return postBody;
        }

        // Without postBody only paramList.get(0) is sent; later command maps are left out, and
        // null is returned when there is nothing to send.
        if (paramList == null || paramList.size() == 0) {
            return null;
        }
        Map<String, Object> params = paramList.get(0);
        if (params == null || params.isEmpty()) {
            return null;
        }

        MultipartBody.Builder bb = new MultipartBody.Builder();
        bb.setType(MultipartBody.FORM);
        Iterator<String> it = params.keySet().iterator();
        Gson gson = new Gson();
        while (it.hasNext()) {
            String key = it.next();
            if (key == null || key.length() == 0) {
                continue;
            }
            // Each value is sent in its Gson JSON form, so the String abc becomes the part text
            // "abc" with quotes, while the Integer 5 becomes 5.
            String val = gson.toJson(params.get(key));
            if (val == null) {
                val = "";
            }
            bb.addFormDataPart(key, val);
        }
        return bb.build();
    }

    /**
     * Accepts a Number, truncated by intValue (12.9 gives 12), or a decimal String ("101" gives
     * 101); an unparseable string, any other type, a missing key, or a null or empty map gives
     * null.
     */
    public static Integer parseCmd(Map<String, Object> params) {
        Integer cmd = null;
        if (params != null && params.size() != 0) {
            if (params.containsKey("cmd")) {
                Object cmdVal = params.get("cmd");
                if (cmdVal instanceof Number) {
                    cmd = ((Number) cmdVal).intValue();
                } else if (cmdVal instanceof String) {
                    try {
                        cmd = Integer.parseInt(((String) cmdVal));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return cmd;
    }

    /**
     * Edits the wrapped NetRequest directly, so a request passed to the second constructor is
     * changed as well.
     */
    public static class RequestBuilder {
        public final NetRequest request;

        public RequestBuilder() {
            this(new NetRequest());
        }

        public RequestBuilder(NetRequest request) {
            this.request = request;
        }

        public RequestBuilder setBaseUrl(String baseUrl) {
            request.baseUrl = baseUrl;
            return this;
        }

        public RequestBuilder setRequestType(int requestType) {
            request.requestType = requestType;
            return this;
        }

        public RequestBuilder setParams(List<Map<String, Object>> paramList) {
            request.paramList = paramList;
            return this;
        }

        /**
         * A map with a parseable cmd is merged into that command's map. Otherwise the map object
         * itself becomes the first entry of an absent or empty list, or is merged into the map at
         * index 0 even when that map carries its own cmd.
         */
        public RequestBuilder addParams(Map<String, Object> params) {
            if (params != null && params.size() != 0) {
                Integer cmd = parseCmd(params);
                if (cmd != null) {
                    putCmdParams(cmd, params);
                } else {
                    List<Map<String, Object>> paramList = request.paramList;
                    if (paramList == null) {
                        paramList = new ArrayList<>();
                        paramList.add(params);
                    } else if (paramList.size() == 0) {
                        paramList.add(params);
                    } else {
                        Map<String, Object> defaultParams = paramList.get(0);
                        defaultParams.putAll(params);
                    }

                    setParams(paramList);
                }
            }

            return this;
        }

        public RequestBuilder addAllParams(List<Map<String, Object>> list) {
            if (list != null && list.size() != 0) {
                for (Map<String, Object> params : list) {
                    addParams(params);
                }
            }

            return this;
        }

        public RequestBuilder ensureCmd(int cmd) {
            findOrCreateCmdParams(cmd);
            return this;
        }

        /**
         * The cmd's map is created even when the key is empty or the value is null and nothing is
         * stored.
         */
        public RequestBuilder putCmdParam(int cmd, String key, Object value) {
            Map<String, Object> params = findOrCreateCmdParams(cmd);
            if (!TextUtils.isEmpty(key) && value != null) {
                params.put(key, value);
            }

            return this;
        }

        /**
         * putAll also copies the incoming "cmd", so a String cmd such as "101" replaces the
         * Integer set by findOrCreateCmdParams; parseCmd still reads it.
         */
        public RequestBuilder putCmdParams(int cmd, Map<String, Object> params) {
            Map<String, Object> rs = findOrCreateCmdParams(cmd);
            if (params != null) {
                rs.putAll(params);
            }

            return this;
        }

        public RequestBuilder putParam(String key, Object value) {
            putParamAt(key, value, 0);
            return this;
        }

        /**
         * Pads the list with empty maps until cmdIndex exists: with one map and cmdIndex 3, count
         * is 3 + 1 - 1 = 3, giving four maps. The padding happens even when the key or value is
         * rejected, and positions here are list indexes, not cmd values.
         */
        public RequestBuilder putParamAt(String key, Object value, int cmdIndex) {
            List<Map<String, Object>> list = request.paramList;
            if (list == null) {
                list = new ArrayList<>();
            }

            if (list.size() <= cmdIndex) {
                int i = list.size();
                int count = cmdIndex + 1 - i;

                for (int n = 0; n < count; n++) {
                    list.add(new ArrayMap<>());
                }
            }

            if (!TextUtils.isEmpty(key) && value != null) {
                Map<String, Object> params = list.get(cmdIndex);
                params.put(key, value);
            }

            setParams(list);
            return this;
        }

        /**
         * Checks first for a map whose cmd parses to this value, then for the first map with no
         * "cmd" key (which is tagged with this cmd), and otherwise appends a new map. When
         * paramList is null both lookups read that null field and return null, so a new map goes
         * into a new list.
         */
        public final Map<String, Object> findOrCreateCmdParams(int cmd) {
            List<Map<String, Object>> list = request.paramList;
            if (list == null) {
                list = new ArrayList<>();
            }

            Map<String, Object> params = findCmdParams(cmd);
            if (params == null) {
                params = findDefaultParams();
                if (params != null) {
                    params.put("cmd", cmd);
                }
            }

            if (params == null) {
                params = new ArrayMap<>();
                params.put("cmd", cmd);
                list.add(params);
            }

            setParams(list);
            return params;
        }

        /**
         * Only the presence of a "cmd" key is tested, so a map whose cmd cannot be parsed is not
         * treated as a default map.
         */
        public final Map<String, Object> findDefaultParams() {
            List<Map<String, Object>> list = request.paramList;
            if (list != null && list.size() != 0) {
                Iterator<Map<String, Object>> iterator = list.iterator();

                Map<String, Object> params;
                do {
                    if (!iterator.hasNext()) {
                        return null;
                    }

                    params = iterator.next();
                } while (params.containsKey("cmd"));

                return params;
            } else {
                return null;
            }
        }

        /**
         * Matches through parseCmd, so both "101" and 101 match cmd 101; a map with an unparseable
         * cmd is never returned here.
         */
        public final Map<String, Object> findCmdParams(int cmd) {
            List<Map<String, Object>> list = request.paramList;
            if (list != null && list.size() != 0) {
                Iterator<Map<String, Object>> iterator = list.iterator();

                Map<String, Object> params;
                Integer pid;
                do {
                    if (!iterator.hasNext()) {
                        return null;
                    }

                    params = iterator.next();
                    pid = parseCmd(params);
                } while (pid == null || pid != cmd);

                return params;
            } else {
                return null;
            }
        }

        public NetRequest build() {
            return request;
        }
    }
}
