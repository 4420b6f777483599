/*
 * Keeps a pool of draw-style ads for one slot. fillCache works out how many ads the pool is short
 * of minCacheSize. It writes that shortfall into the shared request and loads that many through
 * AdManager2. The results are added with addAll2. Validity checks come from each ad.
 */
package com.syridor.live.support;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Pool of template-detail ads for one slot. It keeps at least needCount ads; when it falls below,
 * fillCache loads the gap through AdManager2 with the slot's own request.
 */
public class DetailAdCache extends AdPool<DetailAd> {
    private final DetailAdRequest request;

    public DetailAdCache(Context context, DetailAdRequest request, int needCount) {
        super(context, needCount);
        this.request = request;
    }

    @Override
    public boolean isValid(DetailAd item) {
        return item.isValid();
    }

    @Override
    public String keyOf(DetailAd item) {
        // identityHashCode makes the key differ for each ad object, so two ads from the same
        // source and slot are not merged.
        return item.source + "_" + item.slotId + "_" + System.identityHashCode(item);
    }

    @Override
    public void fillCache() {
        // For example, minCacheSize 3 with 1 ad cached gives a gap of 2. A full pool, or one above
        // the minimum, gives 0 or less and loads nothing.
        int gap = minCacheSize - cache.size();
        AdManager2 manager = AdManager2.getInstance(context);
        // A missing AdManager2 instance means no load can be started, so the pool simply stays
        // short.
        if (gap <= 0 || manager == null) {
            return;
        }
        // This changes the request object the cache holds, so the next load asks for that cache's
        // new gap rather than the original count.
        request.needCount = gap;
        manager.loadDetailAds(request, new DetailAdCallback() {
            @Override
            public void onAdLoaded(List<? extends DetailAd> ads) {
                if (ads != null && !ads.isEmpty()) {
                    // The ads are copied into a List<DetailAd>, because the callback's wildcard
                    // list type cannot be passed in directly. A null or empty result adds nothing.
                    addAll2(new ArrayList<DetailAd>(ads));
                }
            }

            @Override
            public void onError(int code, String message) {
                // Only logs the failure; the gap stays until the next fillCache.
                AppLogger.debugTagged(tag, "模板详情页：补充缓存失败 code=" + code + " message=" + message);
            }
        });
    }
}
