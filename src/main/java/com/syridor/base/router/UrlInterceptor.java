/*
 * Rewrites or consumes router requests whose path is a web URL. A jumpExtApp query parameter sends
 * the link outside the router and stops routing. Otherwise an http or https path becomes a request
 * for the in-app web view, with the original URL in its extras.
 */
package com.syridor.base.router;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.syridor.base.service.AppServiceHelper;

/**
 * html页面跳转拦截 - 跳向h5页面
 */
public class UrlInterceptor implements RouterInterceptor {
    public static final String HTTP_SCHEME = "http";
    public static final String HTTPS_SCHEME = "https";

    private boolean tryExternalJump(RouterRequest config) {
        String url = config.getPath();
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        if (uri != null) {
            //直接打开第三方应用
            String jumpUrl = RouterUtils.getQueryParameter(uri, RouterPaths.RouterExtraKeys.EXTRA_JUMP_EXT_APP);
            // An absent parameter means no external jump. An empty value, including the ""
            // returned when the URI cannot be queried, counts as handled, so the request is
            // consumed and nothing is launched.
            if (jumpUrl == null) {
                return false;
            }
            if (jumpUrl.length() == 0) {
                return true;
            }
            try {

                // The app service gets the first chance; a browsable VIEW intent starts only if
                // the service declines or no service is registered.
                if (!AppServiceHelper.handleUrl(config.getContext(), "", jumpUrl)) {
                    if (config.getContext() != null) {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        intent.addCategory("android.intent.category.BROWSABLE");
                        intent.setData(Uri.parse(jumpUrl));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        config.getContext().startActivity(intent);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
        return false;
    }

    /**
     * 打开内置web view
     *
     * @param config RouterRequest
     */
    private void openWebView(RouterRequest config) {
        Bundle bundle = config.getExtras();
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putString(RouterPaths.RouterExtraKeys.EXTRA_WEBVIEW_URL, config.getPath());
        config.setExtras(bundle);
        config.setPath(RouterPaths.AppRoutes.WEBVIEW_PATH);
    }


    @Override
    public boolean intercept(RouterRequest config) {

        if (tryExternalJump(config)) {
            return true;
        }

        // The path is non-null here because Router rejects empty paths before calling intercept;
        // the http prefix alone also matches https.
        if (config.getPath().startsWith(HTTP_SCHEME) || config.getPath().startsWith(HTTPS_SCHEME)) {
            openWebView(config);
        }

        return false;
    }

}
