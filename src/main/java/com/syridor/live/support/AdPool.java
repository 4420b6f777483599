/*
 * Holds a first-in, first-out cache of ads that callers draw from with poll and refill through
 * addAll2, reporting how far the cache falls below minCacheSize. The cache is shared between
 * callers and the pool's timer thread. poll, addAll2 and checkValid all lock on the pool, so they
 * never interleave. A timer started by the constructor runs checkValid whenever the AdManager2
 * flag allows it. checkValid drops every entry the subclass's isValid rejects, then calls the
 * subclass's fillCache if the cache is under the minimum.
 */
package com.syridor.live.support;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 广告池，用于缓存广告内容
 *
 * @param <T> 广告类型
 */
public abstract class AdPool<T> {
    /**
     * The timer task uses this context to reach AdManager2 on each run.
     */
    protected Context context;
    protected String tag = "AdPool";

    /**
     * Threshold for both the poll callback and the checkValid refill. The constructor always
     * overwrites this default of 3.
     */
    protected int minCacheSize = 3;
    /**
     * The head holds the oldest ad and is handed out first. addAll2 appends at the tail.
     */
    protected LinkedList<T> cache = new LinkedList<>();

    /**
     * 1000 * 60 * 3 = 180000 ms, so the first check runs three minutes after construction. The
     * field is static, so all pools share it.
     */
    private static int checkDelay = 1000 * 60 * 3;
    /**
     * Interval between later checks, also 180000 ms.
     */
    private static int checkPeriod = 1000 * 60 * 3;

    /**
     * Each pool starts its own Timer, so checkValid and fillCache run on that timer's thread, not
     * the caller's. The thread is a daemon, so a pool never keeps the process alive.
     */
    private Timer timer = new Timer(true);
    private TimerTask checkTask = new TimerTask() {
        @Override
        public void run() {
            // The flag is read on every run, so turning it off skips checks without stopping the
            // timer.
            if (AdManager2.getInstance(context).isCheckAdValidTimer()) {
                if (cache != null) {
                    checkValid();
                }
            }
        }
    };

    public AdPool(Context context, int minSize) {
        this.context = context;
        this.minCacheSize = minSize;
        // Scheduled in the constructor. The first checkValid cannot run until 180000 ms later.
        timer.schedule(checkTask, checkDelay, checkPeriod);
    }

    /**
     * 从缓存中拿出广告使用
     *
     * @param count    要拿出的广告数量
     * @param callback 取出后缓存数量低于最小缓存数时触发的回调
     * @return 若数量足够，返回指定数量的广告，不足时则全部返回
     */
    public synchronized List<T> poll(int count, FillCallback callback) {
        LinkedList<T> temp = new LinkedList<>();
        // This is min(count, cache size). With 5 cached, count 2 gives 2 and count 8 gives 5. A
        // zero or negative count skips the loop and returns an empty list.
        int actualCount = count > cache.size() ? cache.size() : count;
        AppLogger.objectTagged("AdPool",  "缓存中有" + cache.size() + "条，需要获取" + count + "条，最多能返回" + actualCount + "条");
        for (int i = 0; i < actualCount; i++) {
            temp.offer(cache.poll());
        }
        // The gap is measured after removal. With minCacheSize 3 and 5 cached, taking 4 leaves 1,
        // so onFill(2) runs. It runs on the caller's thread while the lock is still held.
        if (cache.size() < minCacheSize && callback != null) {
            AppLogger.objectTagged("AdPool", "缓存数量少了，需要请求新广告向其中添加，条数" + (minCacheSize - cache.size()));
            callback.onFill(minCacheSize - cache.size());
        }
        return temp;
    }

    /**
     * 把新的广告放入广告池
     *
     * @param adList 新的广告数据
     */
    public synchronized void addAll2(Collection<T> adList) {
        // A null collection is ignored. An empty one adds nothing but is still logged.
        if (adList != null) {
            cache.addAll(adList);
            AppLogger.objectTagged("AdPool", "addAll() 添加进来 " + adList.size()
                    + " 条, 共 " + cache.size() + " 条");
        }
    }

    public synchronized void checkValid() {
        if (cache != null) {
            AppLogger.objectTagged("AdPool", "checkValid cache size:"+ cache.size());
            // Expired items are collected first and removed afterwards, so the indexed scan never
            // runs over a list that is changing.
            List<T> deleteList = new ArrayList<>();
            for (int i = 0; i < cache.size(); i++) {
                T item = cache.get(i);
                // Null entries are kept, and isValid is never called with null.
                if (item != null && !isValid(item)) {
                    deleteList.add(item);
                    AppLogger.objectTagged("AdPool", "视频过期了，加入删除队列--index=" + i);
                } else {
                    AppLogger.objectTagged("AdPool", "视频未过期--index=" + i);
                }
            }
            if (deleteList.size() > 0) {
                for (T item : deleteList) {
                    // remove drops the first equal element. A duplicate that appears twice is
                    // listed twice, so both copies go.
                    cache.remove(item);
                    AppLogger.objectTagged("AdPool", "删除过期视频：还剩 " + cache.size());
                }
            }
            // Example: with minimum 3, 4 cached and 2 expired, 2 remain and fillCache runs. It
            // runs while the lock is held, so a poll on another thread waits for it.
            if (cache.size() < minCacheSize) {
                AppLogger.objectTagged("AdPool", "补齐缓存数量");
                fillCache();
            } else {
                AppLogger.objectTagged("AdPool", "缓存池中有数据，且都未过期，不用网络请求");
            }
        }
    }

    /**
     * 判断广告是否仍然有效（未过期）
     *
     * @param item 广告
     * @return 是否有效
     */
    public abstract boolean isValid(T item);

    /**
     * 生成广告的字段
     *
     * @param item 被生成的广告
     * @return 生成出来的字段
     */
    public abstract String keyOf(T item);

    /**
     * 补充足够数量广告，即往 {@link #cache} 中添加广告
     */
    public abstract void fillCache();

    /**
     * 广告池中的广告数量不足时的处理事件
     */
    public interface FillCallback {

        /**
         * 广告池中的广告数量不足时的处理事件，通知外部实现类实施此方法。
         * 一般需要外部实现类请求更多的广告并添加入 {@link AdPool#cache} 中，此时应当使用 {@link AdPool#addAll2(Collection)} 方法
         *
         * @param outside 相对于最小缓存的广告数量缺口
         */
        void onFill(int outside);
    }
}
