/*
 * Static facade over the app module's IAppService provider, which ARouter resolves by its path.
 * Every method looks the provider up again through getService. When no provider is registered, a
 * method does nothing, returns false or returns null, so callers must accept these defaults.
 * Navigation requests from outside Router, such as deep links from SchemeFilterActivity, reach the
 * provider through navigate.
 */
package com.syridor.base.service;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.syridor.base.router.RouterPaths;
import com.syridor.base.router.RouterRequest;
import com.syridor.live.support.AdView;
import io.reactivex.FlowableSubscriber;

public class AppServiceHelper {
    /**
     * 清理作品缓存
     */
    public static void clearAppCache() {
        IAppService appService = getService();
        if (appService != null) {
            appService.clearAppCache();
        }
    }

    /**
     * app首页刷新
     */
    public static void refreshHome() {

        IAppService appService = getService();
        if (appService != null) {
            appService.refreshHome();
        }
    }

    /**
     * 打开视频编辑
     *
     * @param activity        activity
     * @param mOutputPath     output path
     * @param mThumbnailPath  thumbnail
     * @param videoFodderId   video Id
     * @param templateFrom template from
     * @param videoFodderName video name
     * @param imvFromJson     imv from json 
     */
    public static void openVideoEditor(Activity activity, String mOutputPath, String mThumbnailPath, int videoFodderId, int templateFrom, String videoFodderName, String imvFromJson, boolean openVideo) {
        // The openVideo flag is forwarded as the provider's fromDetail parameter.
        IAppService appService = getService();
        if (appService != null) {
            appService.openVideoEditor(activity, mOutputPath, mThumbnailPath, videoFodderId, templateFrom, videoFodderName, imvFromJson, openVideo);
        }
    }


    /**
     * 上报事件
     *
     * @param from templateFrom
     */
    public static void reportEvent(int from) {
        IAppService appService = getService();
        if (appService != null) {
            appService.reportEvent(from);
        }
    }

    /**
     * 打开视频编辑界面
     *
     * @param activity        activity
     * @param mOutputPath     output path
     * @param mThumbnailPath  thumbnail
     * @param videoFodderId   video Id
     * @param videoFodderName video name
     * @param imvFromJson     imv from json
     */
    public static void openVideoFragment(FragmentActivity activity, String mOutputPath, String mThumbnailPath, int videoFodderId, String videoFodderName, String imvFromJson) {
        IAppService appService = getService();
        if (appService != null) {
            // Unlike openVideoEditor, this takes a FragmentActivity and passes no template source
            // or flag.
            appService.openVideoFragment(activity, mOutputPath, mThumbnailPath, videoFodderId, videoFodderName, imvFromJson);
        }
    }

    /**
     * 处理activity
     *
     * @param activity          activity
     * @param savedInstanceState bundle
     */
    public static void handleActivityCreate(Activity activity, Bundle savedInstanceState) {


        IAppService appService = getService();
        if (appService != null) {
            // BaseServiceImpl.onActivityCreated forwards here, and its arguments may be null.
            appService.handleActivityCreate(activity, savedInstanceState);
        }
    }

    /**
     * 处理url
     *
     * @param context context
     * @param doneUrl original url
     * @param url     url
     * @return 是否处理
     */
    public static boolean handleUrl(Context context, String doneUrl, String url) {
        // False means not handled, including when no provider exists; UrlInterceptor then falls
        // back to a VIEW intent.
        IAppService appService = getService();
        if (appService != null) {
            return appService.handleUrl(context, doneUrl, url);
        }
        return false;
    }

    /**
     * 同步用户云数据至本地
     */
    public static void syncUserData() {
        IAppService appService = getService();
        if (appService != null) {
            appService.syncUserData();
        }
    }

    /**
     * 订阅
     *
     * @param loginType      login type
     * @param loginCallback login call back
     */
    public static void subscribe(int loginType, FlowableSubscriber loginCallback) {
        IAppService appService = getService();
        if (appService != null) {
            // The subscriber is passed to the provider unchanged; with no provider it is never
            // subscribed, so it receives no events.
            appService.subscribe(loginType, loginCallback);
        }
    }

    /**
     * 开启跳转
     *
     * @param request request
     */
    public static void navigate(RouterRequest request) {
        IAppService appService = getService();
        if (appService != null) {
            // Unlike Router.route, this hands the request to the provider, so what happens to it,
            // including whether the interceptor runs, depends on that implementation.
            appService.navigate(request);
        }
    }

    /**
     * 获取广告
     *
     * @param context context
     * @return View
     */
    @Nullable
    public static AdView getAdView(Context context) {
        IAppService appService = getService();
        if (appService != null) {
            // Null when no provider is registered or the provider returns none; callers must check
            // before adding it to a layout.
            return appService.getAdView(context);
        }
        return null;
    }

    /**
     * 获取service实现类
     */
    private static IAppService getService() {
        // On a provider path, navigation() returns the provider instance, or null when none is
        // registered; the result is cast straight to IAppService, unlike TemplateServiceHelper's
        // instanceof check.
        return (IAppService) ARouter.getInstance().build(RouterPaths.AppRoutes.SERVICE_PATH).navigation();
    }

    @Nullable
    public static View createView(Context context) {
        IAppService appService = getService();
        if (appService != null) {
            return appService.createView(context);
        }
        return null;
    }
}
