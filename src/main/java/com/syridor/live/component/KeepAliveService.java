package com.syridor.live.component;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.syridor.live.util.KLog;

/**
 * The keep-alive service: a started, sticky service with no work of its own, so the system keeps
 * the process and restarts the service after killing it. KeepAliveConfig2 starts it when the
 * switch is on; ServiceAliveUtils finds it among the running services.
 */
public class KeepAliveService extends Service {

    @Override
    public void onCreate() {
        super.onCreate();
        KLog.d("KeepAliveService", "onCreate");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        KLog.d("KeepAliveService", "onDestroy");
        super.onDestroy();
    }
}
