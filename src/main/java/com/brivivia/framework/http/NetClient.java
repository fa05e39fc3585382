/*
 * Owns one shared OkHttpClient that serves both blocking and asynchronous calls. Every call goes
 * through one interceptor, which reads optional timeout values from three pseudo-headers, applies
 * them to that call's chain only, strips the headers and then proceeds. Where a header is absent,
 * the builder defaults apply.
 */
package com.brivivia.framework.http;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Callback;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 共用的OkHttpClient。HttpClientExecutor以请求头CONNECT_TIMEOUT、READ_TIMEOUT、WRITE_TIMEOUT
 * （毫秒）传入超时，这里取出应用后再发送。
 */
public class NetClient {
    private static final NetClient sInstance = new NetClient();
    private final OkHttpClient mClient;

    private NetClient() {
        // Defaults are 10 s for connect and 20 s for read and write; the interceptor overrides
        // them per call.
        mClient = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS)
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request request = chain.request();
                        // A null header means no override for that timeout.
                        String connect = request.header("CONNECT_TIMEOUT");
                        String read = request.header("READ_TIMEOUT");
                        String write = request.header("WRITE_TIMEOUT");
                        if (connect != null) {
                            // Integer.parseInt throws NumberFormatException if the header is not a
                            // plain integer, which fails the call. For example, "5000" gives a
                            // 5-second connect timeout.
                            chain = chain.withConnectTimeout(Integer.parseInt(connect), TimeUnit.MILLISECONDS);
                        }
                        if (read != null) {
                            chain = chain.withReadTimeout(Integer.parseInt(read), TimeUnit.MILLISECONDS);
                        }
                        if (write != null) {
                            chain = chain.withWriteTimeout(Integer.parseInt(write), TimeUnit.MILLISECONDS);
                        }
                        // The pseudo-headers are removed before proceeding, so only the real
                        // headers reach the server.
                        return chain.proceed(request.newBuilder()
                                .removeHeader("CONNECT_TIMEOUT")
                                .removeHeader("READ_TIMEOUT")
                                .removeHeader("WRITE_TIMEOUT")
                                .build());
                    }
                })
                .build();
    }

    public static NetClient get() {
        return sInstance;
    }

    /**
     * Blocks the calling thread until the response arrives; the caller must close the returned
     * Response.
     */
    public Response execute(Request request) throws IOException {
        return mClient.newCall(request).execute();
    }

    /**
     * Returns at once, and OkHttp calls back on its own dispatcher thread, not the main thread.
     */
    public void enqueue(Request request, Callback callback) {
        mClient.newCall(request).enqueue(callback);
    }
}
