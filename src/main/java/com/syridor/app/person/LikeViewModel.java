/*
 * Loads the liked-template list page by page and publishes each page to the templates LiveData.
 * loadTemplates(1) restarts at page 1, while any other type requests the next page, and the
 * fragment reads getListType to choose between replacing and appending. Success posts the
 * converted entries, possibly empty. Failure posts cached likes on page 1 or null on a later page.
 */
package com.syridor.app.person;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.syridor.base.http.ApiCreator;
import com.syridor.base.http.ApiObserver;
import com.syridor.live.support.ApiException;
import com.syridor.live.support.HomeApi;
import com.syridor.live.support.RxSchedulers;
import com.syridor.template.candy.bean.BaseXsEntity;
import com.syridor.template.candy.bean.HomeListEntity;
import com.syridor.template.candy.bean.TemplateCovertRes;
import com.syridor.template.candy.bean.XsTemplateEntity;
import com.syridor.template.persistence.LocalCache;

import java.util.ArrayList;
import java.util.List;

public class LikeViewModel extends ViewModel {

    public MutableLiveData<List<XsTemplateEntity>> templates = new MutableLiveData<>();

    /**
     * Type of the most recent request; the fragment treats 1 as a fresh first page.
     */
    private int listType;

    /**
     * Last requested page; 0 until the first load, and incremented before each later request.
     */
    private int page;

    public void loadTemplates(int listType) {
        this.listType = listType;
        if (listType == 1) {
            page = 1;
        } else {
            page += 1;
        }
        // Captured so the failure callback can tell whether a newer request has moved page since
        // this one started.
        final int requestedPage = page;
        ApiCreator.getInstance().createSimpleService(HomeApi.class)
                .getLikeList(page)
                .compose(RxSchedulers.applySchedulers())
                .compose(RxSchedulers.applyResult())
                .subscribe(new ApiObserver<HomeListEntity>() {
                    @Override
                    public void onSuccess(HomeListEntity response) {
                        // Only XsTemplateEntity entries are kept; a null conversion or null list
                        // posts an empty list, which the fragment treats as the end of the list.
                        TemplateCovertRes templateCovertRes = response.convertToLikeList();
                        if (templateCovertRes != null) {
                            List<XsTemplateEntity> xsTemplateEntities = new ArrayList<>();
                            List<BaseXsEntity> xsEntityList = templateCovertRes.xsList;
                            if (xsEntityList != null) {
                                for (BaseXsEntity baseXsEntity : xsEntityList) {
                                    if (baseXsEntity instanceof XsTemplateEntity) {
                                        xsTemplateEntities.add((XsTemplateEntity) baseXsEntity);
                                    }
                                }
                            }
                            templates.setValue(xsTemplateEntities);
                        } else {
                            templates.setValue(new ArrayList<>());
                        }
                    }

                    @Override
                    public void onFailure(ApiException exception) {
                        // Only a first-page failure falls back to cached liked templates. A failure
                        // on a later page rolls the page back and posts null, so the fragment fails
                        // the load-more and a retry asks for the same page.
                        if (page == 1) {
                            //缓存的兜底
                            List<XsTemplateEntity> caches = LocalCache.getInstance().getTemplateLikeDao().getLikedTemplates(true);
                            templates.setValue(caches);
                        } else if (page == requestedPage) {
                            page = requestedPage - 1;
                            templates.setValue(null);
                        }
                    }
                });
    }

    public int getListType() {
        return listType;
    }
}
