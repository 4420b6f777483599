/*
 * Describes one navigation. A fluent builder collects the path, extras, flags, animations, request
 * code, context and callback, and build copies them into a mutable request that Router and
 * interceptors read and can rewrite. Context and callback are held through weak references, so the
 * request never keeps an activity or listener alive, and their getters can return null once these
 * are collected; the router treats that as no context or no callback.
 */
package com.syridor.base.router;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.android.arouter.facade.callback.NavCallback;

import java.lang.ref.WeakReference;

public class RouterRequest {


    private WeakReference<Context> contextRef;
    //launch mode
    private int flags;
    //enter animation
    private int enterAnim;
    //exit animation
    private int exitAnim;
    //nav callback
    private WeakReference<NavCallback> navCallback;

    private String path;
    private Bundle extras;
    private boolean interceptorEnabled;
    private int requestCode;
    private int from;

    public static RouterRequestBuilder builder() {
        return new RouterRequestBuilder();
    }

    public static class RouterRequestBuilder {
        private Bundle extras;
        private int flags;
        private String path;
        private NavCallback navCallback;
        private Context context;
        /**
         * Interceptors are on unless turned off; the -1 defaults below mark the animations and
         * request code as unset, and Router checks for them before applying animations.
         */
        private boolean interceptorEnabled = true;
        private int enterAnim = -1;
        private int exitAnim = -1;
        /**
         * Passed straight to ARouter when the context is an Activity, so -1 is what callers get if
         * they never call withRequestCode.
         */
        private int requestCode = -1;
        private int from;

        public RouterRequestBuilder withFrom(int from) {
            this.from = from;
            return this;
        }

        public RouterRequestBuilder withExtras(Bundle extras) {
            this.extras = extras;
            return this;
        }

        public RouterRequestBuilder withNavCallback(NavCallback navCallback) {
            this.navCallback = navCallback;
            return this;
        }

        public RouterRequestBuilder withInterceptorEnabled(boolean isInterceptor) {
            this.interceptorEnabled = isInterceptor;
            return this;
        }

        public RouterRequestBuilder withAnimations(int enterAnim, int exitAnim) {
            this.enterAnim = enterAnim;
            this.exitAnim = exitAnim;
            return this;
        }

        public RouterRequestBuilder withRequestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        public RouterRequestBuilder withContext(Context context) {
            this.context = context;
            return this;
        }


        public RouterRequestBuilder withFlags(int flags) {
            this.flags = flags;
            return this;
        }

        public RouterRequestBuilder withPath(String path) {
            this.path = path;
            return this;
        }

        /**
         * Every built request gets a context reference and a callback reference even when none was
         * supplied; both then wrap null, so the getters return null rather than failing.
         */
        public RouterRequest build() {
            RouterRequest request = new RouterRequest();
            request.setExtras(extras);
            request.setContext(context);
            request.setFrom(from);
            request.setRequestCode(requestCode);
            request.setNavCallback(navCallback);
            request.setInterceptorEnabled(interceptorEnabled);
            request.setPath(path);
            request.setFlags(flags);
            request.setAnimations(enterAnim, exitAnim);
            return request;
        }
    }

    /**
     * Always wraps, even a null context, so contextRef is null only on a request that never had
     * setContext called.
     */
    public void setContext(Context context) {
        this.contextRef = new WeakReference<>(context);
    }

    public boolean isInterceptorEnabled() {
        return interceptorEnabled;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public int getFrom() {
        return from;
    }

    public void setInterceptorEnabled(boolean interceptor) {
        this.interceptorEnabled = interceptor;
    }

    public void setAnimations(int enterAnim, int exitAnim) {
        this.enterAnim = enterAnim;
        this.exitAnim = exitAnim;
    }

    /**
     * Stored weakly: an anonymous callback that nothing else holds can be collected before
     * navigation, and Router then falls back to its own callback.
     */
    public void setNavCallback(NavCallback callback) {
        this.navCallback = new WeakReference<>(callback);
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    public String getPath() {
        return path;
    }

    public int getFlags() {
        return flags;
    }

    public int getExitAnim() {
        return exitAnim;
    }


    public NavCallback getNavCallback() {
        return navCallback != null ? navCallback.get() : null;
    }

    public void setFlags(int flag) {
        this.flags = flag;
    }

    /**
     * Replaces the bundle by reference; UrlInterceptor calls this after adding the web view URL to
     * the caller's bundle.
     */
    public void setExtras(Bundle bundle) {
        this.extras = bundle;
    }

    /**
     * Interceptors call this to redirect a request, as UrlInterceptor does for http and https
     * paths.
     */
    public void setPath(String router) {
        this.path = router;
    }

    public Context getContext() {
        return contextRef != null ? contextRef.get() : null;
    }

    public Bundle getExtras() {
        return extras;
    }

    public int getEnterAnim() {
        return enterAnim;
    }


}
