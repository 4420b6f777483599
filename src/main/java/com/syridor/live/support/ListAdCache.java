/*
 * Fills an AdPool of BaseAdAdapter ads for one slot through AdManager2.loadListAds, writing the
 * size of each refill into the shared options before the request.
 */
package com.syridor.live.support;

import android.content.Context;

import java.util.List;

/**
 * Pool of template-list ads for one slot. It keeps at least needCount ads; when it falls below,
 * fillCache loads the gap through AdManager2 with the slot's own options.
 */
public class ListAdCache extends AdPool<BaseAdAdapter> {
    private final AdOptions options;

    public ListAdCache(Context context, AdOptions options, int needCount) {
        super(context, needCount);
        this.options = options;
    }

    @Override
    public boolean isValid(BaseAdAdapter item) {
        return item.isValid();
    }

    @Override
    public String keyOf(BaseAdAdapter item) {
        // identityHashCode keeps the keys of two adapters with the same source and slot apart, so
        // each ad object is held separately.
        return item.source + "_" + item.slotId + "_" + System.identityHashCode(item);
    }

    @Override
    public void fillCache() {
        // Example: minCacheSize 3 with one cached ad gives a gap of 2, and needCount becomes 2 for
        // this request.
        int gap = minCacheSize - cache.size();
        AdManager2 manager = AdManager2.getInstance(context);
        if (gap <= 0 || manager == null) {
            return;
        }
        // options is the one object passed at construction, so every refill overwrites its
        // needCount.
        options.needCount = gap;
        manager.loadListAds(options, new NativeAdCallback() {
            @Override
            public void onAdLoaded(List<BaseAdAdapter> ads) {
                if (ads != null && !ads.isEmpty()) {
                    addAll2(ads);
                }
            }

            @Override
            public void onError(int code, String message) {
                // A failed refill is only logged; nothing here retries.
                AppLogger.debugTagged(tag, "模板列表：补充缓存失败 code=" + code + " message=" + message);
            }
        });
    }
}
