/*
 * Base for the after-clean fragment, which loads recommended function items, lets the subclass
 * prune them and shows the first one in a recommend view. initData builds an Observable that runs
 * the load on the io scheduler. The load fetches items from RecommendListProvider, passes the list
 * through the abstract filterFunctions and emits it. On the main thread the non-null items are
 * appended to the inherited adItems and sorted. updateRecommendView then shows adItems.get(0), or
 * hides the view when there is nothing to show. Size and recency rules per item type are kept in
 * separate helpers.
 */
package com.ralrobex.ui.dumpclean;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.Nullable;

import com.ralrobex.util.CleanPreferences;
import com.ralrobex.util.EmptyUtils;
import com.os.libclean.ScanHelper;
import com.syridor.live.support.AppLogger;
import com.syridor.live.support.CacheScanner2;
import com.syridor.live.support.CommonFunctionItem;
import rx.Subscriber;
import rx.Observable;
import com.ralrobex.ui.dumpclean.SchedulerProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.schedulers.Schedulers;

public abstract class DefaultCleanOverFragment extends ClearOverBaseFragment {

    /**
     * Set after each load to canShowFunction(1), which is whether RecommendListProvider reports
     * the feature as enabled.
     */
    private boolean hasRecommend = false;

    /**
     * 判断是否该隐藏某功能
     */
    private boolean shouldHideFunction(int type, long now) {
        // Types 5 and 2 hide when their global scanned size is below TEN_MEGABYTES. Types 4, 6, 7,
        // 8, 9, 1 and 11 hide when their last finish time is within timeThreshold of now. Type 3
        // hides on either test, and unlisted types never hide. Types 1 and 11 both read the CPU
        // finish time, and Math.abs makes a finish time in the future count the same as one in the
        // past.
        if (type == 5) {
            long unusedAppSize = ScanHelper.getInstance().getTotalSize();
            if (unusedAppSize < TEN_MEGABYTES) {
                return true;
            }
        } else if (type == 2) {
            long unusedAppSize = CacheScanner2.getInstance().getWechatJunkSize();
            if (unusedAppSize < TEN_MEGABYTES) {
                return true;
            }
        } else if (type == 4) {
            if (Math.abs(now - CleanPreferences.getSpeedUpFinishTime()) < timeThreshold) {
                return true;
            }
        } else if (type == 6) {
            if (Math.abs(now - CleanPreferences.getVirusKillFinishTime()) < timeThreshold) {
                return true;
            }
        } else if (type == 3) {
            if (Math.abs(now - CleanPreferences.getWechatCleanTime()) < timeThreshold) {
                return true;
            }
            long wechatSize = ScanHelper.getInstance().getCacheTrashSize();
            if (wechatSize < TEN_MEGABYTES) {
                return true;
            }
        } else if (type == 7) {
            if (Math.abs(now - CleanPreferences.getCleanApkFinishTime()) < timeThreshold) {
                return true;
            }
        } else if (type == 8) {
            if (Math.abs(now - CleanPreferences.getCleanVideoFinishTime()) < timeThreshold) {
                return true;
            }
        } else if (type == 9) {
            if (Math.abs(now - CleanPreferences.getCleanPicFinishTime()) < timeThreshold) {
                return true;
            }
        } else if (type == 1) {
            if (Math.abs(now - CleanPreferences.getCleanCpuFinishTime()) < timeThreshold) {
                return true;
            }
        } else if (type == 11) {
            if (Math.abs(now - CleanPreferences.getCleanCpuFinishTime()) < timeThreshold) {
                return true;
            }
        }
        return false;
    }

    private boolean canShowFunction(Context context, int commonType) {
        // Only type 1 has a rule, deferring to RecommendListProvider.isFeatureEnabled. Every other
        // type yields false.
        switch (commonType) {
            case 1:
                return RecommendListProvider.isFeatureEnabled(context);
        }
        return false;
    }

    /**
     * Runs on the io thread and calls onNext exactly once, never onCompleted. filterFunctions
     * edits the list in place, so whatever the subclass leaves in it is what the main thread
     * receives.
     */
    private void loadFunctionItems(Subscriber<? super List<CommonFunctionItem>> subscriber) {
        List<CommonFunctionItem> items = RecommendListProvider.getRecommendItems(getContext());

        AppLogger.debug("getCommonFunctionItems size = " + items.size());

        filterFunctions(items);
        AppLogger.debug("filterFunctions size = " + items.size());
        subscriber.onNext(items);
    }

    /**
     * Subclass hook that removes or reorders entries in the given list in place before it is
     * emitted.
     */
    protected abstract void filterFunctions(List<CommonFunctionItem> items);

    /**
     * The first entry is shown only when the fragment is attached (non-null context and isAdded)
     * and adItems is non-empty. In every other case the view is hidden, and a null recommendView
     * is skipped either way.
     */
    private void updateRecommendView() {
        if (getContext() != null && isAdded() && !EmptyUtils.isCollectionEmpty(adItems)) {
            AppLogger.debug("重点推荐: 取列表第一个");

            if (recommendView != null) {
                recommendView.setVisibility(View.VISIBLE);
                recommendView.setFunctionItem(adItems.get(0));
            }
        } else {
            if (recommendView != null) {
                recommendView.setVisibility(View.GONE);
            }
        }
    }

    // 类型 5、2、3 中不小于 10M 的项排到列表最前面，其余项保持原顺序跟在后面
    private List<CommonFunctionItem> filterItems(List<CommonFunctionItem> items) {
        if (EmptyUtils.isCollectionEmpty(items)) {
            return items;
        }
        List<CommonFunctionItem> headerList = new ArrayList<>(items.size());
        List<CommonFunctionItem> footerList = new ArrayList<>(items.size());
        CommonFunctionItem junkFiles = null;
        CommonFunctionItem cacheCleanFiles = null;
        CommonFunctionItem wechatCleanFiles = null;
        // The size test reads one global figure per type and never the item itself, so every item
        // of a type passes or fails together. Each match overwrites the slot, so the last item of
        // that type decides: a later small one empties the slot, and an earlier large one then
        // stays in the tail. Example: [A type 7, B type 3 at 12 MiB, C type 5 at 15 MiB] gives [C,
        // B, A], because header order is fixed as 5, 2, 3.
        for (CommonFunctionItem item : items) {
            if (item == null) {
                continue;
            }
            if (item.type == 5) {
                long unusedAppSize = ScanHelper.getInstance().getTotalSize();
                if (unusedAppSize < TEN_MEGABYTES) {
                    item = null;
                }
                junkFiles = item;
            } else if (item.type == 2) {
                long unusedAppSize = CacheScanner2.getInstance().getWechatJunkSize();
                if (unusedAppSize < TEN_MEGABYTES) {
                    item = null;
                }
                cacheCleanFiles = item;
            } else if (item.type == 3) {
                long wechatSize = ScanHelper.getInstance().getCacheTrashSize();
                if (wechatSize < TEN_MEGABYTES) {
                    item = null;
                }
                wechatCleanFiles = item;
            }
        }
        if (junkFiles != null) {
            headerList.add(junkFiles);
        }
        if (cacheCleanFiles != null) {
            headerList.add(cacheCleanFiles);
        }
        if (wechatCleanFiles != null) {
            headerList.add(wechatCleanFiles);
        }
        for (CommonFunctionItem item : items) {
            // Identity comparison skips only the promoted instances. An item whose slot was
            // emptied stays in the tail in its original order, and null entries are dropped.
            if (item == null || item == junkFiles || item == cacheCleanFiles || item == wechatCleanFiles) {
                continue;
            }

            footerList.add(item);

        }
        headerList.addAll(footerList);
        // The caller's list is rewritten in place, and the same instance is returned.
        items.clear();
        items.addAll(headerList);
        return items;
    }

    /**
     * subscribeOn moves the load onto the io scheduler wherever it appears in the chain, and
     * observeOn delivers onNext on the main thread, where views may be touched. Each delivery
     * appends to adItems rather than replacing it.
     */
    @Override
    protected void initData() {
        Observable.<List<CommonFunctionItem>>create(publisher -> loadFunctionItems(publisher))
                .observeOn(SchedulerProvider.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<List<CommonFunctionItem>>() {

                    @Override
                    public void onNext(List<CommonFunctionItem> commonFunctionItems) {
                        if (commonFunctionItems != null
                                && commonFunctionItems.size() > 0) {
                            // adItems is created on first use, so it is only null before a first
                            // non-empty delivery.
                            adItems = adItems == null ? new ArrayList<>() : adItems;
                            Log.e(logTag, "list size "+adItems.size());
                            System.currentTimeMillis();
                            for (CommonFunctionItem item : commonFunctionItems) {
                                if (item == null) {
                                    continue;
                                }
                                adItems.add(item);
                            }
                            // Sorting uses CommonFunctionItem's own comparison, so the item shown
                            // is whichever sorts first, not the first one loaded.
                            Collections.sort(adItems);
                            hasRecommend = canShowFunction(getContext(), 1);
                            updateRecommendView();
                        }else {
                            Log.e("sdsd", "推荐 list 没有数据" );
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onCompleted() {

                    }
                });
    }


    @Override
    protected void onLazyLoad(LayoutInflater inflater, View view, @Nullable Bundle savedInstanceState) {
        super.onLazyLoad(inflater, view, savedInstanceState);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * 10 * 1024 * 1024 = 10485760 bytes, an int that is widened when compared with the long sizes.
     */
    private static final int TEN_MEGABYTES = 10 * 1024 * 1024;
    private static final long timeThreshold = TimeUnit.MINUTES.toMinutes(0L);
    private static String logTag = "DefaultCleanOverFragment";

    @Override
    protected void reloadData() {

    }
}
