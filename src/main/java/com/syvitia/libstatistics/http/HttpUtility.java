/*
 * Sends string bodies as asynchronous HTTP POSTs through one lazily built OkHttp client.
 * sendPostRequest checks for a network, counts the attempt with HttpReportHelper and enqueues the
 * call, so the callback runs later. getHttpClient builds the shared client once, taking its
 * dispatcher from the executor set by setHttpExecutorService when there is one.
 */
package com.syvitia.libstatistics.http;

import android.content.Context;

import com.syvitia.android.util.MLog;
import com.syvitia.android.util.WeGamersUtil;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import okhttp3.Callback;
import okhttp3.Dispatcher;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public class HttpUtility {

    private final static String TAG = "HttpUtility";
    private static final MediaType MEDIA_TYPE_MARKDOWN = MediaType.parse("text/x-markdown; charset=utf-8");

    /**
     * Built once by getHttpClient and reused for every request after that.
     */
    private static OkHttpClient _OkHttpClient = null;
    /**
     * Only read at the moment the client is built.
     */
    private static ExecutorService _HttpExecutorService = null;

    /**
     * 设置http网络请求使用的ExecutorService,务必在首次发送请求前进行设置
     */
    public static void setHttpExecutorService(ExecutorService jobService) {
        _HttpExecutorService = jobService;
    }

    public static void sendPostRequest(Context context, String str, String url, Callback callback) {

        // With no network, the callback's onFailure runs at once on the calling thread with a null
        // Call, and the attempt is not counted.
        if (WeGamersUtil.getNetWorkType_woo(context) == 0) {
            callback.onFailure(null, new IOException("NetWorkError"));
            return;
        }

        MLog.d(TAG, str);

        // The counter goes up before the request is sent, whatever its result.
        HttpReportHelper.getInstance().collectReport(context);
        Request request = new Request.Builder()
                .url(url)
                .post(RequestBody.create(MEDIA_TYPE_MARKDOWN, str))
                .build();
        getHttpClient().newCall(request).enqueue(callback);
    }

    /**
     * Double-checked under the class lock, so only one client is built. The executor is read only
     * at that first build, so setting it later has no effect. Without an executor the default
     * Dispatcher stays, and the client always gets a 5-second connect timeout.
     */
    private static OkHttpClient getHttpClient() {

        if (_OkHttpClient == null) {
            synchronized (HttpUtility.class) {
                if (_OkHttpClient == null) {
                    OkHttpClient.Builder okhttpClientBuilder = new OkHttpClient.Builder();
                    Dispatcher dispatcher = new Dispatcher();
                    okhttpClientBuilder.dispatcher(dispatcher);
                    okhttpClientBuilder.connectTimeout(5, TimeUnit.SECONDS);
                    if (_HttpExecutorService != null) {
                        Dispatcher newDispatcher = new Dispatcher(_HttpExecutorService);
                        okhttpClientBuilder.dispatcher(newDispatcher);
                    }
                    _OkHttpClient = okhttpClientBuilder.build();
                }
            }
        }

        return _OkHttpClient;
    }
}
