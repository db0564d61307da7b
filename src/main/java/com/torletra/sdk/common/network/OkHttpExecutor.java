/*
 * Runs the SDK's requests and downloads on one OkHttp client whose connect and read timeouts share
 * a single value in seconds. Both are queued with enqueue, so their callbacks fire on OkHttp's
 * worker threads rather than the caller's. A request is converted from the SDK's Request into an
 * OkHttp one: GET params go into the query string, POST params into a form body, and the response
 * body comes back as a string. A download streams the response body to the save path in fixed-size
 * chunks, reporting progress as it goes.
 */
package com.torletra.sdk.common.network;

import android.text.TextUtils;

import com.torletra.sdk.common.network.download.Download;
import com.torletra.sdk.common.network.download.DownloadCallback;
import com.torletra.sdk.common.network.download.DownloadExecutor;
import com.torletra.sdk.common.network.request.RequestCallback;
import com.torletra.sdk.common.network.request.RequestExecutor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 基于OkHttp网络框架执行器的封装
 */
public final class OkHttpExecutor implements DownloadExecutor, RequestExecutor {
    /**
     * OkHttp 请求执行器
     */
    private final OkHttpClient okHttpClient;

    /**
     * timeoutSeconds sets both connect and read timeouts; write and call timeouts keep OkHttp's
     * defaults.
     */
    public OkHttpExecutor(int timeoutSeconds) {
        okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(timeoutSeconds, TimeUnit.SECONDS)
                .readTimeout(timeoutSeconds, TimeUnit.SECONDS)
                .build();
    }

    @Override
    public void executeDownload(Download download, DownloadCallback callback) {

        // Downloads are plain GETs with no SDK headers or params; only the URL from the Download
        // is used.
        Request request = new Request.Builder()
                .url(download.url)
                .build();
        okHttpClient.newCall(request)
                .enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // 请求失败
                        if (callback != null) {
                            // Network-level failures such as a timeout or unreachable host arrive
                            // here; HTTP error statuses come through onResponse instead.
                            callback.onError(download, e);
                        }
                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                        File file = new File(download.savePath);
                        // getParent is null for a bare file name, so no directory is made; mkdirs'
                        // result is ignored, and a directory that couldn't be made shows up when
                        // FileOutputStream throws, reaching onError.
                        if (file.getParent() != null) {
                            File fileDir = new File(file.getParent());
                            if (!fileDir.exists()) {
                                // noinspection ResultOfMethodCallIgnored
                                fileDir.mkdirs();
                            }
                        }

                        // 从网络读取下载的内容，保存到本地
                        InputStream inputStream = null;
                        FileOutputStream outputStream = null;

                        try {
                            // 读写缓冲区
                            byte[] buf = new byte[2048];
                            int len;
                            // 进行文件下载
                            inputStream = response.body().byteStream();
                            // An error status such as 404 is a failed download, not a file.
                            if (!response.isSuccessful()) {
                                // Thrown before the output file is opened, so an error status
                                // never touches the target file and reaches the callback through
                                // onError.
                                throw new IOException("HTTP " + response.code());
                            }
                            // contentLength is -1 when the server sends no length, so progress
                            // callbacks may get -1 as the total.
                            long contentLength = response.body().contentLength();
                            outputStream = new FileOutputStream(file);
                            // 已读写的大小
                            long writeProgress = 0;
                            while ((len = inputStream.read(buf)) != -1) {
                                outputStream.write(buf, 0, len);
                                // writeProgress is the running total: a 5000-byte body read in
                                // full buffers reports 2048, 4096, then 5000.
                                writeProgress += len;
                                if (callback != null) {
                                    callback.onDownloading(download, contentLength, writeProgress);
                                }
                            }
                            // 刷新数据流
                            outputStream.flush();
                            // 下载成功
                            if (callback != null) {
                                // Reports the path from the Download, the same file that was just
                                // written and flushed.
                                callback.onSuccess(download, download.savePath);
                            }
                        } catch (Exception e) {
                            if (callback != null) {
                                // 下载失败
                                callback.onError(download, e);
                            }
                        } finally {
                            // Each stream closes in its own try, so a failure closing the input
                            // still lets the output close.
                            if (inputStream != null) {
                                try {
                                    inputStream.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }

                            if (outputStream != null) {
                                try {
                                    outputStream.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                });
    }

    @Override
    public void executeRequest(com.torletra.sdk.common.network.request.Request request, RequestCallback requestCallback) {
        Request okHttpRequest;
        switch (request.method) {
            case GET:
                // addQueryParameter percent-encodes each name and value and appends it after any
                // query the URL already carries.
                HttpUrl.Builder httpUrlBuilder = HttpUrl.parse(request.url).newBuilder();
                if (request.params != null) {
                    for (Map.Entry<String, String> param : request.params.entrySet()) {
                        String name = param.getKey();
                        String value = param.getValue();
                        // Entries with an empty or null name or value are dropped silently, so a
                        // param set to "" never reaches the server.
                        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(value)) {
                            continue;
                        }
                        // 添加到地址栏中
                        httpUrlBuilder.addQueryParameter(param.getKey(), param.getValue());
                    }
                }
                // Every header on the SDK request becomes part of the OkHttp header set.
                okHttpRequest = new Request.Builder().url(httpUrlBuilder.build()).headers(Headers.of(request.headers)).build();
                break;
            case POST:
                FormBody.Builder formBuilder = new FormBody.Builder();
                if (request.params != null) {
                    for (Map.Entry<String, String> param : request.params.entrySet()) {
                        String name = param.getKey();
                        String value = param.getValue();
                        // Same drop rule as GET, here applied to form fields.
                        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(value)) {
                            continue;
                        }
                        // 添加到表单里面
                        formBuilder.add(param.getKey(), param.getValue());
                    }

                }
                // FormBody sends the params url-encoded as application/x-www-form-urlencoded.
                okHttpRequest = new Request.Builder().url(request.url).headers(Headers.of(request.headers)).post(formBuilder.build()).build();
                break;
            default:
                okHttpRequest = null;
                break;
        }

        // Any method other than GET or POST fails at once on the calling thread, before any
        // network work.
        if (okHttpRequest == null) {
            requestCallback.onError(request, new Exception("非法请求"));
            return;
        }

        okHttpClient.newCall(okHttpRequest)
                .enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // 失败回调
                        if (requestCallback != null) {
                            requestCallback.onError(request, e);
                        }
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // 请求成功
                        if (requestCallback != null) {
                            // Nothing is read when requestCallback is null; string() reads the
                            // whole body into memory and closes it, and body stays null when there
                            // is none.
                            String body = null;
                            if (response.body() != null) {
                                body = response.body().string();
                            }
                            // isSuccessful means a 2xx status; any other status goes to onError
                            // with the body text as the Throwable's message, so a 500 whose body
                            // is "busy" gives message "busy".
                            if (response.isSuccessful()) {
                                requestCallback.onResponse(request, body);
                            } else {
                                requestCallback.onError(request, new Throwable(body));
                            }
                        }
                    }
                });
    }
}
