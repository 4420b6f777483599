/*
 * Routes navigation requests through one process-wide instance: route stores the request in a
 * shared field, dispatch offers it to the optional interceptor, and navigateNow turns what remains
 * into an ARouter Postcard and launches it. The interceptor, set by RouterUtils.init, can rewrite
 * that same request object, so its changes to the path or extras take effect. Requests with a null
 * or empty path are dropped.
 */
package com.syridor.base.router;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavCallback;
import com.alibaba.android.arouter.launcher.ARouter;

public final class Router {
    public static final String TAG = "wOH2";
    private volatile static Router instance;

    private RouterInterceptor interceptor;

    private Router() {

    }

    /**
     * The request being routed now; every route call overwrites it and navCallback clears it on
     * arrival.
     */
    private RouterRequest request;

    private void navigateNow() {
        if (!isValid(request)) {
            return;
        }

        try {
            Postcard postcard = ARouter.getInstance().build(Uri.parse(request.getPath()));
            //add parameters to postcard
            if (request.getExtras() != null) {
                postcard.with(request.getExtras());
            }

            // This flag only affects ARouter's own interceptors through the green channel;
            // dispatch has already run the RouterInterceptor whatever the flag says.
            if (!request.isInterceptorEnabled()) {
                postcard.greenChannel();
            }
            //3.set flags of postcard
            if (request.getFlags() != 0) {
                postcard.withFlags(request.getFlags());
            }
            // The builder marks an unset animation with -1, so a request with only one animation
            // set gets neither.
            if (request.getEnterAnim() != -1 && request.getExitAnim() != -1) {
                postcard.withTransition(request.getEnterAnim(), request.getExitAnim());
            }

            //4.navigation or startActivityForResult
            if (request.getContext() != null) {

                // Only an Activity context can take the request code; other contexts need
                // FLAG_ACTIVITY_NEW_TASK, which Android requires when starting an activity from
                // outside an activity.
                boolean isActivity = request.getContext() instanceof Activity;
                if (request.getNavCallback() != null) {
                    if (isActivity) {
                        postcard.navigation(((Activity) request.getContext()), request.getRequestCode(), request.getNavCallback());
                    } else {
                        postcard.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        postcard.navigation(request.getContext(), request.getNavCallback());
                    }
                } else {
                    // The router's own callback is used when the caller gave none or the weakly
                    // held one was collected, so request is cleared on arrival.
                    if (isActivity) {
                        postcard.navigation(((Activity) request.getContext()), request.getRequestCode(), navCallback);
                    } else {
                        postcard.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        postcard.navigation(request.getContext(), navCallback);
                    }
                }

            } else {
                // Reached when no context was given or its weak reference was cleared; ARouter
                // then starts from the context it was initialised with, so a new task is
                // requested.
                postcard.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                postcard.navigation();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void dispatch() {

        if (!isValid(request)) {
            return;
        }

        RouterInterceptor localInterceptor = interceptor;
        boolean isIntercepted = false;

        if (localInterceptor != null) {
            isIntercepted = localInterceptor.intercept(request);
        }

        //非拦截态可启动
        if (!isIntercepted) {
            navigateNow();
        }
    }

    private NavCallback navCallback = new NavCallback() {
        @Override
        public void onArrival(Postcard postcard) {
            request = null;
        }

        @Override
        public void onInterrupt(Postcard postcard) {
        }

        @Override
        public void onLost(Postcard postcard) {
            super.onLost(postcard);
        }
    };


    private boolean isValid(RouterRequest config) {
        if (config == null) {
            return false;
        }
        return !TextUtils.isEmpty(config.getPath());
    }

    public Router setInterceptor(RouterInterceptor routerInterceptor) {
        this.interceptor = routerInterceptor;
        return this;
    }

    public void route(RouterRequest config) {

        request = config;
        dispatch();
    }


    /**
     * 单例
     */
    public static Router getInstance() {

        if (instance == null) {
            synchronized (Router.class) {
                if (instance == null) {
                    instance = new Router();
                }
            }
        }
        return instance;
    }
}
