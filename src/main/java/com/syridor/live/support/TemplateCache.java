/*
 * A process-wide singleton that keeps per-channel lists of feed entities and places ad entries
 * into each new batch before appending it. addTemplates keeps only XsTemplateEntity items and
 * inserts empty TemplateAdEntity placeholders at the template-detail positions. addAll keeps every
 * item, inserts ChannelAdEntity entries carrying ads fetched for the template-list config, and
 * reports request successes and failures. Both append to the channel's stored list, clearing it
 * first when their flag is true, and return only the new batch.
 */
package com.syridor.live.support;

import com.syridor.adconfig.AdConfig;
import com.syridor.adconfig.AdConfigManager;
import com.syridor.adconfig.AdsConfig;
import com.syridor.base.statistics.CommonStatistics;
import com.syridor.base.statistics.PropEvent;
import com.syridor.template.candy.bean.BaseXsEntity;
import com.syridor.template.candy.bean.ChannelAdEntity;
import com.syridor.template.candy.bean.TemplateAdEntity;
import com.syridor.template.candy.bean.XsTemplateEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 模版管理类
 */
public class TemplateCache {

    /**
     * Volatile so that the double-checked locking in getInstance never hands out a partly
     * constructed object.
     */
    private static volatile TemplateCache instance;
    /**
     * Filtered template batches per channel, with detail placeholders inserted; getTemplates
     * returns these lists.
     */
    private HashMap<Integer, List<BaseXsEntity>> templateLists = new HashMap<>();
    /**
     * Unfiltered batches per channel with channel ads inserted; within this class it is only
     * appended to and cleared.
     */
    private HashMap<Integer, List<BaseXsEntity>> allLists = new HashMap<>();
    /**
     * Current page per channel; a channel with no entry reads as page 1.
     */
    private HashMap<Integer, Integer> pageByChannel = new HashMap<>();
    public HashMap<String, Integer> countByKey = new HashMap<>();
    private String fromPage;

    public static TemplateCache getInstance() {
        if (instance == null) {
            synchronized (TemplateCache.class) {
                if (instance == null) {
                    instance = new TemplateCache();
                }
            }
        }
        return instance;
    }


    /**
     * Returns null for null input; otherwise the returned list is the new batch with ads inserted,
     * which is also appended to the stored list, so both hold the same entity objects.
     */
    private List<BaseXsEntity> cacheAllUnfiltered(int channelId, List<BaseXsEntity> newList, boolean isRefresh) {
        if (newList == null) {
            return null;
        }
        if (!allLists.containsKey(channelId)) {
            allLists.put(channelId, new ArrayList<>());
        }
        List<BaseXsEntity> list = allLists.get(channelId);
        if (list == null) {
            list = new ArrayList<>();
        }
        if (isRefresh) {
            list.clear();
        }
        // Works on a copy so that inserting ads never changes the caller's list.
        List<BaseXsEntity> copyList = new ArrayList<>();
        for (BaseXsEntity entity : newList) {
            copyList.add(entity);
        }
        // Insert positions are counted within this batch only, not within the whole stored list.
        insertChannelAds(copyList);
        list.addAll(copyList);
        allLists.put(channelId, list);
        return copyList;
    }

    private void insertChannelAds(List<BaseXsEntity> newList) {
        if (newList == null || newList.isEmpty()) {
            return;
        }
        AdsConfig adsConfig = AdConfigManager.getInstance().getAdsConfig();
        if (adsConfig == null) {
            return;
        }
        AdConfig templateList = adsConfig.templateList;
        if (templateList == null) {
            return;
        }
        if (!templateList.isSwitchOn()) {
            return;
        }
        List<Integer> insertPos = templateList.insertPos;
        if (insertPos == null || insertPos.isEmpty()) {
            return;
        }
        // Asks for one ad per configured position; a null result skips both reporting and
        // insertion.
        List<BaseAdAdapter> ads = AdConfigManager.getInstance().getTemplateListAds(insertPos.size());
        if (ads == null) {
            return;
        }
        reportAdRequests(templateList.source, insertPos.size(), ads.size());
        for (int i = 0; i < insertPos.size(); i++) {
            // Positions are 1-based and each insert shifts later items: with insertPos [3, 8] on a
            // batch of 10, an ad goes in at index 2, the list grows to 11, and the next goes in at
            // index 7 of that shifted list.
            int pos = insertPos.get(i) - 1;
            if (pos < 0 || pos >= newList.size()) {
                continue;
            }
            ChannelAdEntity ad = new ChannelAdEntity();
            // When fewer ads come back than positions, only the first ads.size() positions get an
            // entry; later positions are skipped.
            if (ads != null && i < ads.size()) {
                ad.feedAd = ads.get(i);
                newList.add(pos, ad);
            }
        }
    }

    /**
     * Logs one success event per received ad and one failure event per missing ad: 3 requested and
     * 1 received gives 1 success and 2 failures. More received than requested gives a negative
     * failCount, so no failures are logged.
     */
    private void reportAdRequests(int adSource, int requestCount, int receiveCount) {
        if (receiveCount < 0 || requestCount <= 0) {
            return;
        }
        int failCount = requestCount - receiveCount;
        for (int i = 0; i < receiveCount; i++) {
            PropEvent requestSuc = new PropEvent();
            requestSuc.pageName = "homePage";
            requestSuc.type = "ad";
            requestSuc.eventId = "request";
            requestSuc.status = "success";
            HashMap<String, String> paramsRequestSuc = new HashMap<>(2);
            paramsRequestSuc.put("source", String.valueOf(adSource));
            CommonStatistics.logEventWithParams(requestSuc, paramsRequestSuc);
        }
        for (int i = 0; i < failCount; i++) {
            PropEvent requestFail = new PropEvent();
            requestFail.pageName = "homePage";
            requestFail.type = "ad";
            requestFail.eventId = "request";
            requestFail.status = "fail";
            HashMap<String, String> paramsRequestFail = new HashMap<>(2);
            paramsRequestFail.put("source", String.valueOf(adSource));
            CommonStatistics.logEventWithParams(requestFail, paramsRequestFail);
        }
    }

    /**
     * Uses the same 1-based, shifting insertion as insertChannelAds, but the placeholders carry no
     * ad object and nothing is fetched or reported.
     */
    private void insertTemplateAds(List<BaseXsEntity> newList) {
        if (newList == null || newList.isEmpty()) {
            return;
        }
        AdsConfig adsConfig = AdConfigManager.getInstance().getAdsConfig();
        if (adsConfig == null) {
            return;
        }
        AdConfig templateDetail = adsConfig.templateDetail;
        if (templateDetail == null) {
            return;
        }
        if (!templateDetail.isSwitchOn()) {
            return;
        }
        List<Integer> insertPos = templateDetail.insertPos;
        if (insertPos == null || insertPos.isEmpty()) {
            return;
        }
        for (int i = 0; i < insertPos.size(); i++) {
            int pos = insertPos.get(i) - 1;
            if (pos < 0 || pos >= newList.size()) {
                continue;
            }
            TemplateAdEntity ad = new TemplateAdEntity();
            newList.add(pos, ad);
        }
    }

    /*
     * @Param fromPage
     * @Desc:设置来源页面
     * @return void
     */
    public void setFromPage(String fromPage) {
        this.fromPage = fromPage;
    }

    public String getFromPage() {
        return fromPage;
    }

    /**
     * Returns the stored list itself rather than a copy, or null if the channel has never been
     * cached.
     */
    public List<BaseXsEntity> getTemplates(int channelId) {
        if (templateLists != null && templateLists.containsKey(channelId)) {
            return templateLists.get(channelId);
        }
        return null;
    }

    public void setCurPage(int channelId, int curPage) {
        pageByChannel.put(channelId, curPage);
    }

    public int getCurPage(int channelId) {
        if (pageByChannel != null && pageByChannel.get(channelId) != null) {
            return pageByChannel.get(channelId);
        }
        return 1;
    }


    /**
     * Same flow as cacheAllUnfiltered, except that it keeps only XsTemplateEntity items, so any
     * other entity types in the input are dropped before placeholders are inserted.
     */
    public List<BaseXsEntity> cacheTemplates(int channelId, List<BaseXsEntity> newList, boolean isRefresh) {
        if (newList == null) {
            return null;
        }
        if (!templateLists.containsKey(channelId)) {
            templateLists.put(channelId, new ArrayList<>());
        }
        List<BaseXsEntity> list = templateLists.get(channelId);
        if (list == null) {
            list = new ArrayList<>();
        }
        if (isRefresh) {
            list.clear();
        }
        List<BaseXsEntity> copyList = new ArrayList<>();
        for (BaseXsEntity entity : newList) {
            if (entity instanceof XsTemplateEntity) {
                copyList.add(entity);
            }
        }
        insertTemplateAds(copyList);
        list.addAll(copyList);
        templateLists.put(channelId, list);
        return copyList;
    }


    /*
     * @Param channelId
     * @Desc:释放该通道的模版广告对象数据
     * @return void
     */
    public void releaseAds(int channelId) {
        if (templateLists == null || !templateLists.containsKey(channelId)) {
            return;
        }
        List<BaseXsEntity> list = templateLists.get(channelId);
        if (list == null || list.isEmpty()) {
            return;
        }
        for (BaseXsEntity entity : list) {
            if (entity instanceof TemplateAdEntity) {
                TemplateAdEntity ad = (TemplateAdEntity) entity;
                DetailAd adConfig = ad.adConfig;
                if (adConfig != null) {
                    adConfig.destroy();
                    ad.adConfig = null;
                }
            }
        }
    }

    /**
     * Empties every map but destroys no ads and leaves fromPage unchanged, so call releaseAds
     * first to free detail ads.
     */
    public void clear() {
        if (pageByChannel != null) {
            pageByChannel.clear();
        }
        if (countByKey != null) {
            countByKey.clear();
        }
        if (templateLists != null) {
            templateLists.clear();
        }
        if (allLists != null) {
            allLists.clear();
        }
    }

    /**
     * Synchronized on the singleton; a true isCute is used as the refresh flag and clears the
     * channel's stored templates before appending.
     */
    public synchronized List<BaseXsEntity> addTemplates(int channelId, List<BaseXsEntity> newList, boolean isCute) {
        return cacheTemplates(channelId, newList, isCute);

    }


    /**
     * Synchronized like addTemplates; a true isCute clears the channel's unfiltered list before
     * the new batch is appended.
     */
    public synchronized List<BaseXsEntity> addAll(int channelId, List<BaseXsEntity> newList, boolean isCute) {
        return cacheAllUnfiltered(channelId, newList, isCute);
    }
}
