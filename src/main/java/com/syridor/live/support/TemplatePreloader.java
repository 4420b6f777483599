/*
 * Fetches the out-of-app recommended templates, stores the response as JSON under
 * "recommend_template_list", and then preloads each template's cover into Glide's cache.
 * loadCovers reads the stored JSON back instead of using the response object, so it works from
 * exactly what was saved. A failed fetch does nothing, so a list stored earlier stays in place and
 * its covers are not reloaded.
 */
package com.syridor.live.support;

import android.content.Context;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.syridor.base.http.ApiCreator;
import com.syridor.base.http.ApiObserver;
import com.syridor.base.http.CommonResponse;
import com.syridor.common.AppUtils;
import com.syridor.template.recommend.OutsideListEntity;
import com.syridor.template.recommend.OutsideTimerEntity;

/**
 * Fetches the out-of-app recommended templates, stores them where OutsideTemplateService reads
 * them ("recommend_template_list") and warms the image cache with their covers, so that the
 * popup's picture is ready when its hour comes. A failed fetch keeps the list stored before.
 */
public final class TemplatePreloader {

    private TemplatePreloader() {
    }

    public static void load() {
        ApiCreator.getInstance().createSimpleService(RecommendTemplateApi.class)
                .getRecommendList()
                .compose(RxSchedulers.<CommonResponse<OutsideListEntity>>applySchedulers())
                .compose(RxSchedulers.<OutsideListEntity>applyResult())
                .subscribe(new ApiObserver<OutsideListEntity>() {
                    @Override
                    public void onSuccess(OutsideListEntity data) {
                        // Overwrites any earlier list entirely; nothing is merged.
                        PrefsUtil.putString("recommend_template_list", JsonUtils.toJson(data));
                        loadCovers();
                    }

                    // Left empty on purpose, so the previously stored list remains.
                    @Override
                    public void onFailure(ApiException ex) {
                    }
                });
    }

    private static void loadCovers() {
        Context context = AppUtils.getApplication();
        String info = PrefsUtil.getString("recommend_template_list");
        // Nothing is loaded when there is no application context or no stored list.
        if (context == null || TextUtils.isEmpty(info)) {
            return;
        }
        // A null result or a missing list stops here without preloading anything.
        OutsideListEntity listEntity = JsonUtils.fromJson(info, OutsideListEntity.class);
        if (listEntity == null || listEntity.list == null) {
            return;
        }
        for (OutsideTimerEntity entity : listEntity.list) {
            // The dynamic cover is preferred and the preview picture is the fallback. A template
            // with neither is skipped.
            String url = !TextUtils.isEmpty(entity.dynamicCoverLink) ? entity.dynamicCoverLink : entity.previewPic;
            if (!TextUtils.isEmpty(url)) {
                // preload fetches the image into Glide's caches without a target view.
                Glide.with(context).load(url).preload();
            }
        }
    }
}
