/*
 * Loads list data in pages or in one request on a background thread and delivers results on the
 * main thread. Each request combines the stored params with optional page and size values, runs
 * synchronously through NetTask, then posts the result to onResult. onResult updates page and
 * hasMore and routes page 1 to onRefreshData and other pages to onLoadData.
 */
package com.brivivia.sdk.common.base.list.hepler;

import android.os.Handler;
import android.os.Looper;

import com.brivivia.sdk.common.entity.ListResult;
import com.brivivia.sdk.common.helper.AsyncLoader;
import com.brivivia.sdk.common.net.NetResponse;
import com.brivivia.sdk.common.net.NetTask;
import com.brivivia.sdk.common.net.other.RequestBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 列表的加载：以cmd请求一页（参数page从1起、size），返回的data按ListResult&lt;itemClass&gt;解析。
 * refresh取第一页交给Callback.onRefreshData，loadMore取下一页交给onLoadData；请求在后台线程发出，回调在主线程。
 */
public class BaseListPresenter<T> {
    public static final int PAGE_SIZE = 10;

    public final Callback<T> view;
    /**
     * For example, itemClass Foo produces the type ListResult<Foo>, so response data parses into
     * typed items.
     */
    public final Type resultType;
    public final int cmd;
    /**
     * 分页：true时每次请求带page与size，还有未加载的项时loadMore取下一页；false时一次取回整个列表
     */
    public final boolean paged;
    /**
     * putParam放入的参数，每次请求都带上
     */
    public final Map<String, Object> params = new LinkedHashMap<>();
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Last page loaded successfully; it changes only on success.
     */
    public int page;
    /**
     * loading is true from load until onResult. hasMore becomes true only when a paged result
     * reports more items than the pages loaded so far.
     */
    public boolean hasMore, loading;

    public BaseListPresenter(Callback<T> view, Class<T> itemClass, int cmd, boolean paged) {
        this.view = view;
        this.resultType = TypeToken.getParameterized(ListResult.class, itemClass).getType();
        this.cmd = cmd;
        this.paged = paged;
    }

    public void putParam(String key, Object value) {
        // LinkedHashMap keeps insertion order, and putting an existing key replaces its value.
        params.put(key, value);
    }

    public void refresh() {
        // Does not check loading; it always requests page 1.
        load(1);
    }

    public void loadMore() {
        if (paged && hasMore && !loading) {
            load(page + 1);
        }
    }

    public void load(final int toPage) {
        // Set on the calling thread before the background task starts, so a second loadMore in the
        // meantime is rejected.
        loading = true;
        AsyncLoader.execute(new Runnable() {
            @Override
            public void run() {
                RequestBuilder builder = RequestBuilder.create().setType(cmd);
                for (Map.Entry<String, Object> param : params.entrySet()) {
                    builder.putParam(param.getKey(), param.getValue());
                }
                if (paged) {
                    builder.putParam("page", toPage).putParam("size", PAGE_SIZE);
                }
                final NetResponse response = new NetTask.TaskBuilder()
                        .setRequest(builder.build())
                        .putType(cmd, resultType)
                        .build()
                        .execute();
                // Posts to the main thread so the callbacks can touch views.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onResult(toPage, response);
                    }
                });
            }
        });
    }

    public void onResult(int toPage, NetResponse response) {
        ListResult<T> result = response.getResult();
        // A response counts as a success only with a successful result and a non-null ListResult;
        // otherwise result can be null.
        boolean success = response.hasSuccessResult() && result != null;
        loading = false;
        if (success) {
            page = toPage;
            // For example, total 25: page 2 gives 20 < 25, so hasMore is true; page 3 gives 30, so
            // hasMore is false. Unpaged lists never have more.
            hasMore = paged && toPage * PAGE_SIZE < result.getTotal();
        }
        // Routing depends only on the page number, so a loaded page 1 always replaces the list.
        if (toPage == 1) {
            view.onRefreshData(result, success);
        } else {
            view.onLoadData(result, success);
        }
    }

    /**
     * 列表页面
     */
    public interface Callback<T> {
        /**
         * 第一页（或重试），替换列表；失败时result可为null
         */
        void onRefreshData(ListResult<T> result, boolean success);

        /**
         * 下一页，追加到列表
         */
        void onLoadData(ListResult<T> result, boolean success);
    }
}
