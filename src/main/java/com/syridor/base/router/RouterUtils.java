/*
 * Sets up ARouter and the Router singleton's interceptor when the application starts, and offers
 * two helpers that turn parsing and encoding exceptions into empty strings.
 */
package com.syridor.base.router;

import android.app.Application;
import android.net.Uri;

import com.alibaba.android.arouter.launcher.ARouter;
import com.syridor.common.AppConfig;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class RouterUtils {

    /**
     * 初始化Router
     *
     * @param application       the application
     * @param routerInterceptor router interceptor
     */
    public static void init(Application application, RouterInterceptor routerInterceptor) {
        // ARouter's log and debug modes must be switched on before init to take effect.
        if (AppConfig.isDebug) {
            ARouter.openLog();
            ARouter.openDebug();
        }
        ARouter.init(application);
        Router.getInstance().setInterceptor(routerInterceptor);
    }

    /**
     * safely get query parameter
     *
     * @param uri   the uri
     * @param param the param key
     * @return the query parameter
     */
    public static String getQueryParameter(Uri uri, String param) {
        try {
            // Returns null when the key is absent, but "" when the URI cannot be queried, for
            // example an opaque URI, which makes Uri throw; UrlInterceptor treats these two
            // results differently.
            return uri.getQueryParameter(param);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * encode the url
     *
     * @param url the url
     * @return the encoded url
     */
    public static String encodeUrl(String url) {
        try {
            return URLEncoder.encode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return "";
    }
}
