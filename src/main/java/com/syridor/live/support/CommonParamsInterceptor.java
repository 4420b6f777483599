/*
 * Copies the device parameters into each outgoing request before passing it down the chain.
 * Parameters are collected fresh for every request. The request's method and existing fields are
 * kept, and only missing keys are added. Requests whose body is neither a form nor an empty,
 * untyped body pass through unchanged.
 */
package com.syridor.live.support;

import com.syridor.base.http.DeviceInfo;
import com.syridor.common.Logger;

import org.json.JSONObject;

import java.io.IOException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Adds the device and app parameters of {@link DeviceInfo#getDeviceInfo()} to every request: as
 * query parameters of a GET, as form fields of a form POST, and as the form of a POST whose body is
 * empty. A parameter the request already has keeps the request's value. Other bodies (JSON,
 * multipart, files) are sent unchanged. When the parameters cannot be collected the request goes
 * out as it is.
 */
public class CommonParamsInterceptor implements Interceptor {

    private static final String TAG = "CommonParams";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // Collected on every request, so changes to the device info show up without rebuilding the
        // client.
        Map<String, String> params = collectParams();
        // Nothing to add, so the original request goes out unchanged.
        if (params.isEmpty()) {
            return chain.proceed(request);
        }

        RequestBody body = request.body();
        if ("GET".equals(request.method())) {
            HttpUrl url = request.url();
            HttpUrl.Builder urlBuilder = url.newBuilder();
            for (Map.Entry<String, String> e : params.entrySet()) {
                // Keys already in the query are left alone, so the caller's value wins.
                if (url.queryParameter(e.getKey()) == null) {
                    urlBuilder.addQueryParameter(e.getKey(), e.getValue());
                }
            }
            request = request.newBuilder().url(urlBuilder.build()).build();
        } else if (body instanceof FormBody) {
            FormBody form = (FormBody) body;
            FormBody.Builder formBuilder = new FormBody.Builder();
            Set<String> present = new HashSet<>();
            for (int i = 0; i < form.size(); i++) {
                // Existing fields are copied in their encoded form so their values are not encoded
                // twice; the decoded names go into present to compare with the plain keys.
                formBuilder.addEncoded(form.encodedName(i), form.encodedValue(i));
                present.add(form.name(i));
            }
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (!present.contains(e.getKey())) {
                    formBuilder.add(e.getKey(), e.getValue());
                }
            }
            // Rebuilt with the original method, so a PUT or PATCH form stays what it was.
            request = request.newBuilder().method(request.method(), formBuilder.build()).build();
        } else if (body != null && body.contentType() == null && body.contentLength() == 0L) {
            // A Retrofit @POST without parameters sends an empty body with no content type.
            FormBody.Builder formBuilder = new FormBody.Builder();
            for (Map.Entry<String, String> e : params.entrySet()) {
                formBuilder.add(e.getKey(), e.getValue());
            }
            request = request.newBuilder().method(request.method(), formBuilder.build()).build();
        }
        return chain.proceed(request);
    }

    /**
     * The parameters as strings, in DeviceInfo's order; null values are left out. Empty when they
     * cannot be collected (for example before the application is set).
     */
    private static Map<String, String> collectParams() {
        // LinkedHashMap keeps the keys in the order the JSON object gives them.
        Map<String, String> params = new LinkedHashMap<>();
        try {
            JSONObject info = DeviceInfo.getDeviceInfo();
            if (info == null) {
                return params;
            }
            Iterator<String> keys = info.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                Object value = info.opt(key);
                if (value != null && value != JSONObject.NULL) {
                    params.put(key, String.valueOf(value));
                }
            }
        } catch (Exception e) {
            Logger.printObjectTagged(TAG, "common params unavailable: " + e);
            // Any failure discards partly collected values, so the request is sent either with all
            // of them or with none.
            params.clear();
        }
        return params;
    }
}
