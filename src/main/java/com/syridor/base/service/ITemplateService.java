/*
 * Contract for the template module's provider at /template/service, reached through
 * TemplateServiceHelper, which does nothing or returns "" when no implementation is registered.
 */
package com.syridor.base.service;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface ITemplateService extends IProvider {
    /**
     * 刷新模板列表信息
     *
     * @param context        context
     * @param isPullToRefresh is pull to refresh
     */
    void refreshTemplates(Context context, boolean isPullToRefresh);

    /**
     * preload the template list
     */
    void preload();

    /**
     * the template list cache
     *
     * @return template list data
     */
    String getTemplateInfo();
}
