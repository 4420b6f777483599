package com.syridor.live.support;

import android.content.Context;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.syridor.common.AppUtils;
import com.syridor.template.recommend.OutsideListEntity;
import com.syridor.template.recommend.OutsideTimerEntity;

/**
 * Warms the image cache with the covers of the stored out-of-app recommended templates
 * ("recommend_template_list"), so that the popup's picture is ready when its hour comes.
 */
public final class TemplatePreloader {

    private TemplatePreloader() {
    }

    public static void load() {
        Context context = AppUtils.getApplication();
        String info = PrefsUtil.getString("recommend_template_list");
        if (context == null || TextUtils.isEmpty(info)) {
            return;
        }
        OutsideListEntity listEntity = JsonUtils.fromJson(info, OutsideListEntity.class);
        if (listEntity == null || listEntity.list == null) {
            return;
        }
        for (OutsideTimerEntity entity : listEntity.list) {
            String url = !TextUtils.isEmpty(entity.dynamicCoverLink) ? entity.dynamicCoverLink : entity.previewPic;
            if (!TextUtils.isEmpty(url)) {
                Glide.with(context).load(url).preload();
            }
        }
    }
}
