/*
 * Declares what the app module must provide at the /app/service route. Extending IProvider lets
 * ARouter create and return the implementation, which AppServiceHelper looks up and calls with
 * null-safe defaults. Implementations decide how URLs, navigation requests, subscriptions, ads and
 * views are handled, so the helper's behaviour follows from them.
 */
package com.syridor.base.service;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.syridor.base.router.RouterRequest;
import com.syridor.live.support.AdView;
import io.reactivex.FlowableSubscriber;

/**
 * Each method has a static AppServiceHelper method of the same name; some helper parameter names
 * differ, for example openVideo is passed as fromDetail.
 */
public interface IAppService extends IProvider {

    /**
     * 上报事件
     */
    void reportEvent(int from);

    /**
     * 清理作品缓存
     */
    void clearAppCache();

    /**
     * AppServiceHelper.createView returns this view, or null when no provider exists.
     */
    View createView(Context context);

    /**
     * app首页刷新
     */
    void refreshHome();

    /**
     * 打开视频编辑
     *
     * @param activity        activity
     * @param mOutputPath     output path
     * @param mThumbnailPath  thumbnail
     * @param videoFodderId   视频Id
     * @param tempFrom        template source
     * @param videoFodderName 视频名称
     * @param imvFromJson     imv from json
     */
    void openVideoEditor(Activity activity, String mOutputPath, String mThumbnailPath, int videoFodderId, int tempFrom, String videoFodderName, String imvFromJson, boolean fromDetail);

    /**
     * 打开视频编辑界面
     *
     * @param activity        activity
     * @param mOutputPath     output path
     * @param mThumbnailPath  thumbnail
     * @param videoFodderId   视频Id
     * @param videoFodderName 视频名称
     * @param imvFromJson     imv from json
     */
    void openVideoFragment(FragmentActivity activity, String mOutputPath, String mThumbnailPath, int videoFodderId, String videoFodderName, String imvFromJson);

    /**
     * 处理activity
     *
     * @param activity          activity
     * @param savedInstanceState bundle
     */
    void handleActivityCreate(Activity activity, Bundle savedInstanceState);

    /**
     * 处理url
     *
     * @param context context
     * @param doneUrl original url
     * @param url     url
     * @return 是否处理
     */
    boolean handleUrl(Context context, String doneUrl, String url);

    /**
     * 同步用户云数据至本地
     */
    void syncUserData();

    /**
     * 订阅
     *
     * @param loginType      login type
     * @param loginCallback  login callback
     */
    void subscribe(int loginType, FlowableSubscriber loginCallback);

    /**
     * 开启导航
     *
     * @param request request
     */
    void navigate(RouterRequest request);


    /**
     * 获取横幅对象
     *
     * @param context context
     * @return AdView
     */
    AdView getAdView(Context context);
}
