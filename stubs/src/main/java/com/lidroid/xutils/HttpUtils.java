/* Stand-in for xUtils 2's HttpUtils, which no registry serves: HttpURLConnection off the main thread, answers on it. */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;

public class HttpUtils {

    /**
     * The method argument is ignored and every request is a plain GET over HttpURLConnection in
     * this stub, unlike xUtils, which sends with the given method and returns a handler for the
     * request.
     */
    public void send(HttpRequest.HttpMethod method, String url, RequestCallBack<String> callBack) {
        request(url, null, callBack);
    }

    public void download(String url, String target, RequestCallBack<File> callBack) {
        request(url, new File(target), callBack);
    }

    @SuppressWarnings("unchecked")
    private <T> void request(String url, File target, RequestCallBack<T> callBack) {
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                int status = connection.getResponseCode();
                if (status / 100 != 2) {
                    throw new IOException("HTTP " + status + " " + url);
                }
                Object result = target;
                try (InputStream in = connection.getInputStream()) {
                    if (target == null) {
                        result = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                    } else {
                        Files.copy(in, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
                    }
                }
                ResponseInfo<T> info = new ResponseInfo<>((T) result);
                main.post(() -> callBack.onSuccess(info));
            } catch (Exception e) {
                main.post(() -> callBack.onFailure(new HttpException(e.toString()), e.getMessage()));
            }
        }).start();
    }
}
