/*
 * Pre-allocates bitmaps on the main looper in short slices. Each run takes queued PreFillKey
 * requests for up to FRAME_BUDGET_MS of thread CPU time. A bitmap goes into the memory cache if it
 * fits, otherwise back to the pool. While requests remain and cancel has not been called, the
 * runner reposts itself with a growing delay.
 */
package com.syridor.live.support;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.util.Util;

import java.security.MessageDigest;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.engine.cache.MemoryCache;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

final class PreFillRunner implements Runnable {
    @VisibleForTesting
    static final String TAG = "PreFillRunner";

    static final long INITIAL_DELAY_MS = 40;
    static final long FRAME_BUDGET_MS = 32;
    static final long MAX_DELAY_MS = TimeUnit.SECONDS.toMillis(1);
    static final int BACKOFF_MULTIPLIER = 4;

    private static final Clock DEFAULT_CLOCK = new Clock();

    private final Set<PreFillKey> seen = new HashSet<>();
    private final BitmapPool bitmapPool;
    private final MemoryCache cache;
    private final RequestQueue requests;

    private final Clock clock;
    private final Handler handler;

    private long delayMs = INITIAL_DELAY_MS;
    private boolean cancelled;

    public PreFillRunner(
            BitmapPool bitmapPool,
            MemoryCache cache,

            RequestQueue requests) {
        // The public constructor posts to a handler on the main looper and uses the shared real
        // clock.
        this(bitmapPool, cache, requests, DEFAULT_CLOCK, new Handler(Looper.getMainLooper()));
    }

    private boolean isTimeUp(long start) {
        // Clock reports thread CPU time, so time the thread spends blocked or waiting does not
        // count toward the 32 ms budget.
        return clock.now() - start >= FRAME_BUDGET_MS;
    }

    private long getFreeBytes() {
        // Remaining memory cache capacity, max minus current size; fill compares it directly with
        // bitmap byte counts.
        return cache.getMaxSize() - cache.getCurrentSize();
    }

    private long nextDelay() {
        long result = delayMs;
        // Returns the current delay and then grows it fourfold, capped at MAX_DELAY_MS. Successive
        // reposts wait 40, 160, 640 and then 1000 ms for every later run. Nothing resets the
        // delay.
        delayMs = Math.min(delayMs * BACKOFF_MULTIPLIER, MAX_DELAY_MS);
        return result;
    }

    @VisibleForTesting
    boolean fill() {
        long start = clock.now();
        // The budget is checked only before each allocation, so the last allocation in a slice can
        // run past 32 ms.
        while (!requests.isEmpty() && !isTimeUp(start)) {
            PreFillKey toAllocate = requests.next();
            Bitmap bitmap;

            // Only the first request for a key, by PreFillKey equality, draws from the pool's
            // getDirty. Every later equal key gets a newly created bitmap.
            if (!seen.contains(toAllocate)) {
                seen.add(toAllocate);
                bitmap =
                        bitmapPool.getDirty(toAllocate.getWidth(), toAllocate.getHeight(), toAllocate.getConfig());
            } else {
                bitmap = Bitmap.createBitmap(toAllocate.getWidth(), toAllocate.getHeight(), toAllocate.getConfig());
            }

            int bitmapSize = Util.getBitmapByteSize(bitmap);
            // Each cached bitmap gets a fresh UnsupportedKey. That key keeps identity equality and
            // is then dropped, so entries never collide and no lookup can match them. A bitmap too
            // big for the free space is handed back to the pool.
            if (getFreeBytes() >= bitmapSize) {
                UnsupportedKey key = new UnsupportedKey();
                cache.put(key, BitmapResource.obtain(bitmap, bitmapPool));
            } else {
                bitmapPool.put(bitmap);
            }

            if (Log.isLoggable(TAG, Log.DEBUG)) {
                Log.d(
                        TAG,
                        "allocated ["
                                + toAllocate.getWidth()
                                + "x"
                                + toAllocate.getHeight()
                                + "] "
                                + toAllocate.getConfig()
                                + " size: "
                                + bitmapSize);
            }
        }

        // Cancellation is checked only after the slice ends. A cancel during fill lets the slice
        // finish, but it stops the repost in run, and any requests still queued stay where they
        // are.
        return !cancelled && !requests.isEmpty();
    }

    @Override
    public void run() {
        if (fill()) {
            // Reposts this same runnable, so the slices run one after another on the handler's
            // thread and never overlap.
            handler.postDelayed(this, nextDelay());
        }
    }

    public void cancel() {
        cancelled = true;
    }

    @VisibleForTesting
    PreFillRunner(
            BitmapPool bitmapPool,
            MemoryCache cache,

            RequestQueue requests,
            Clock clock,
            Handler handler) {
        this.bitmapPool = bitmapPool;
        this.cache = cache;
        this.requests = requests;
        this.clock = clock;
        this.handler = handler;
    }

    @VisibleForTesting
    static class Clock {
        long now() {
            return SystemClock.currentThreadTimeMillis();
        }
    }

    private static final class UnsupportedKey implements Key {

        @Override
        public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
            //不支持序列化和磁盘缓存
            throw new UnsupportedOperationException();
        }
    }
}
