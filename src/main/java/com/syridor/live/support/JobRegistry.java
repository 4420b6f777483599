package com.syridor.live.support;

import android.text.TextUtils;

import java.util.concurrent.ConcurrentHashMap;

import kotlinx.coroutines.Job;

/**
 * 协程Job的注册管理类
 */
public class JobRegistry {

    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile JobRegistry instance;

    private ConcurrentHashMap<String, Job> jobs;

    public JobRegistry() {
        jobs = new ConcurrentHashMap<>();
    }

    public static JobRegistry getInstance() {
        if (instance == null) {
            synchronized (JobRegistry.class) {
                if (instance == null) {
                    instance = new JobRegistry();
                }
            }
        }
        return instance;
    }

    /**
     * 根据tag取消对应的Job
     *
     * @param tag 需要取消的Job的TAG
     */
    public void cancel(String tag) {
        if (TextUtils.isEmpty(tag)) {
            return;
        }
        // Removing before acting means two concurrent cancels with the same tag get the job only
        // once.
        Job remove = jobs.remove(tag);
        if (remove != null) {
            remove.cancel(null);
        }
    }

    /**
     * 注册
     *
     * @param tag 唯一标识符
     * @param job 对应的协程Job
     */
    public void register(String tag, Job job) {
        if (TextUtils.isEmpty(tag)) {
            return;
        }
        // Replaces any job already held under this tag without cancelling it;
        // ConcurrentHashMap rejects a null job with NullPointerException.
        jobs.put(tag, job);
    }
}
