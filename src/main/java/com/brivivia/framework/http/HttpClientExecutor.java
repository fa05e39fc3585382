/*
 * Static HTTP helpers built on OkHttp through NetClient. request sends a blocking GET or POST
 * built by createHttpRequest and puts the body bytes into the ResponsePackage only when the status
 * is successful, swallowing every exception. downloadInCurrThread and download both fetch the base
 * URL with a plain GET and stream the body in 8 KB chunks to an IDownloadListener with a
 * percentage. The first blocks the caller; the second enqueues the call and returns at once.
 */
package com.brivivia.framework.http;

import com.brivivia.framework.debug.AppException;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public class HttpClientExecutor {
    private static final String TAG = "HttpClientExecutor";

    /**
     * Private constructor: the class is used only through its static methods.
     */
    private HttpClientExecutor() {
    }

    public static void request(RequestPackage request, ResponsePackage response) {
        try {
            Request httpRequest = createHttpRequest(request);
            // Blocks the calling thread until the response arrives.
            Response httpResponse = NetClient.get().execute(httpRequest);
            // A non-success status leaves the ResponsePackage untouched and reports nothing, so
            // the caller sees the same result as an empty reply.
            if (httpResponse.isSuccessful()) {
                if (null != response) {
                    response.setResponseData(httpResponse.body().bytes());
                }
            }
            httpResponse.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void downloadInCurrThread(RequestPackage request, final IDownloadListener downloadListener) throws AppException {
        // Uses getBaseUrl rather than getRequestUrl and ignores the request type, headers and
        // timeouts, so this is always a bare GET.
        String url = request.getBaseUrl();
        Request rawRequest = new Request.Builder().url(url).build();
        InputStream is = null;
        try {
            Response response = NetClient.get().execute(rawRequest);
            if (response != null && response.isSuccessful()) {
                is = response.body().byteStream();
                long length = response.body().contentLength(); //获取文件大小
                // One 8192-byte buffer is reused for every read, so a listener must copy or
                // consume the bytes before returning, because the next read overwrites them.
                byte[] data = new byte[8192];
                long total = 0;
                int len, progress = 0;
                while ((len = is.read(data)) != -1) {
                    total += len;
                    if (length > 0) {
                        // Example: length 20000 and total 8192 give 8192 / 20000 = 0.4096, times
                        // 100 = 40.96, cast to 40. A length of 0 or less (unknown size) keeps
                        // progress at 0 for every chunk.
                        progress = (int) (((float) total / length) * 100);
                    }
                    if (downloadListener != null) {
                        downloadListener.onProgressChanged(data, 0, len, progress);
                    }
                }
            } else {
                // On an error status the response is closed and onError runs; the finally block
                // then still calls onFinished.
                if (response != null) {
                    response.close();
                }
                if (downloadListener != null) {
                    downloadListener.onError(new Exception("请求失败"));
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            if (downloadListener != null) {
                downloadListener.onError(e);
            }

        } finally {
            // onFinished runs on every path here, after onError when there was one, and before the
            // stream is closed.
            if (downloadListener != null) {
                downloadListener.onFinished();
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns right away; the listener is called later from OkHttp's thread, and the declared
     * AppException is never thrown by this body.
     */
    public static void download(RequestPackage request, final IDownloadListener downloadListener) throws AppException {
        String url = request.getBaseUrl();
        Request rawRequest = new Request.Builder().url(url).build();
        // Callbacks run on the OkHttp worker thread. onFailure calls onError but not onFinished;
        // in onResponse an error status or a read error calls onError, then onFinished.
        NetClient.get().enqueue(rawRequest, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (downloadListener != null) {
                    downloadListener.onError(e);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                InputStream is = null;
                try {
                    is = response.body().byteStream();
                    if (!response.isSuccessful()) {
                        // An error status is turned into an IOException so the catch below reports
                        // it the same way as a read failure.
                        throw new IOException("请求失败");
                    }
                    long length = response.body().contentLength(); //获取文件大小
                    byte[] data = new byte[8192];
                    long total = 0;
                    int len, progress = 0;
                    while ((len = is.read(data)) != -1) {
                        total += len;
                        if (length > 0) {
                            progress = (int) (((float) total / length) * 100);
                        }
                        if (downloadListener != null) {
                            downloadListener.onProgressChanged(data, 0, len, progress);
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    if (downloadListener != null) {
                        downloadListener.onError(e);
                    }
                } finally {
                    if (downloadListener != null) {
                        downloadListener.onFinished();
                    }
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    /**
     * Builds the request for request(): URL from getRequestUrl, method from the request type,
     * fixed headers first, then the caller's headers.
     */
    private static Request createHttpRequest(RequestPackage requestPackage) {
        Request.Builder builder = new Request.Builder();
        String url = requestPackage.getRequestUrl();
        // 请求类型1为GET，其余为POST
        if (requestPackage.getRequestType() == 1) {
            builder = builder.url(url).get();
        } else {
            builder = builder.url(url);
            // Any type other than 1 sends a POST with the body from getPostRequestBody.
            builder = builder.post(requestPackage.getPostRequestBody());
        }
        // header replaces any earlier value with that name, while addHeader below appends, so a
        // custom header with the same name adds a second value instead of replacing these.
        builder = builder.header("Connection", "Keep-Alive");
        builder = builder.header("User-Agent", getUserAgent());
        // Timeouts are sent as request headers, multiplied by 1000; for example 15 becomes
        // "15000". The read and write headers both come from getDataTimeOut.
        builder = builder.header("CONNECT_TIMEOUT", String.valueOf(requestPackage.getConnTimeOut() * 1000));
        builder = builder.header("READ_TIMEOUT", String.valueOf(requestPackage.getDataTimeOut() * 1000));
        builder = builder.header("WRITE_TIMEOUT", String.valueOf(requestPackage.getDataTimeOut() * 1000));
        HashMap<String, String> headers = requestPackage.getRequestHeaders();
        if (headers != null && headers.size() > 0) {
            for (String key : headers.keySet()) {
                builder.addHeader(key, headers.get(key));
            }
        }
        return builder.build();
    }

    public static String getUserAgent() {
        // The same fixed value is sent with every request built here.
        return "Android";
    }

    /**
     * Callbacks for the download methods: onProgressChanged for each chunk read, onError on
     * failure, and onFinished when the attempt ends.
     */
    public interface IDownloadListener {
        void onProgressChanged(byte[] data, int start, int len, int progress);

        void onError(Exception e);

        void onFinished();
    }
}
