/*
 * Static facade over the template module's ITemplateService: each call resolves the provider at
 * /template/service and falls back to doing nothing, or to returning "", when none is available.
 */
package com.syridor.base.service;

import android.content.Context;

import com.alibaba.android.arouter.launcher.ARouter;
import com.syridor.base.router.RouterPaths;

public class TemplateServiceHelper {
    /**
     * 预加载模板信息
     */
    public static void preload() {
        ITemplateService templateService = getService();
        if (templateService != null) {
            templateService.preload();
        }
    }

    /**
     * 获取模板列表
     */
    public static String getTemplateInfo() {
        ITemplateService templateService = getService();
        if (templateService != null) {
            return templateService.getTemplateInfo();
        }
        return "";
    }


    /**
     * 获取service实现类
     */
    private static ITemplateService getService() {
        Object service = ARouter.getInstance().build(RouterPaths.TemplateRoutes.SERVICE_PATH).navigation();
        // The instanceof check turns both a missing provider (null) and an object of another type
        // into null.
        if (service instanceof ITemplateService) {
            return (ITemplateService) service;
        }
        return null;
    }

    /**
     * 刷新模板列表
     *
     * @param context       context
     * @param isNeedLoading 是否支持下拉刷新
     */
    public static void refreshTemplates(Context context, boolean isNeedLoading) {
        ITemplateService service = getService();
        if (service != null) {
            // isNeedLoading is passed as the provider's isPullToRefresh argument.
            service.refreshTemplates(context, isNeedLoading);
        }
    }
}
