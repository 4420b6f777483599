/*
 * OkHttp interceptor that copies the request and adds each identification header only when the
 * request lacks it and the filtered value is non-empty. It then passes the copy on. A missing
 * value from AppConfig, Build or ChannelUtils2 just leaves its header out.
 */
package com.syridor.live.support;

import android.os.Build;
import android.text.TextUtils;

import com.syridor.common.AppConfig;
import com.syridor.common.AppUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds the app's identification headers to every request: package name, app version name and
 * code, platform, OS version and channel. A header the request already carries is kept, and an
 * empty value is not sent.
 */
public class HeaderInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder builder = request.newBuilder();
        put(request, builder, "packageName", packageName());
        put(request, builder, "appVersion", AppConfig.versionName);
        // A versionCode of 0 or less sends no appCode.
        put(request, builder, "appCode",
                AppConfig.versionCode > 0 ? String.valueOf(AppConfig.versionCode) : null);
        put(request, builder, "platform", "Android");
        put(request, builder, "osVersion", Build.VERSION.RELEASE);
        put(request, builder, "channel", channel());
        return chain.proceed(builder.build());
    }

    private static void put(Request request, Request.Builder builder, String name, String value) {
        // A header the caller already set wins; for example, a request that carries channel keeps
        // that value.
        if (request.header(name) != null) {
            return;
        }
        String safe = headerSafe(value);
        if (!TextUtils.isEmpty(safe)) {
            builder.header(name, safe);
        }
    }

    private static String packageName() {
        // Falls back to the running application's package name when AppConfig.applicationId is
        // empty, and gives null when there is no application.
        if (!TextUtils.isEmpty(AppConfig.applicationId)) {
            return AppConfig.applicationId;
        }
        return AppUtils.getApplication() != null ? AppUtils.getApplication().getPackageName() : null;
    }

    private static String channel() {
        // A failing channel lookup leaves the header out instead of failing the request.
        try {
            return ChannelUtils2.getChannel();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * OkHttp rejects header values outside printable ASCII, so other characters are dropped.
     */
    static String headerSafe(String value) {
        if (value == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            // Keeps only the characters from space to tilde, so tabs, line breaks and non-ASCII
            // letters are removed; for example, "v1\té" becomes "v1". The result is then trimmed,
            // so a value with nothing left is empty and is not sent.
            if (c >= '\u0020' && c <= '\u007e') {
                sb.append(c);
            }
        }
        return sb.toString().trim();
    }
}
