package com.syridor.live.component;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.syridor.live.util.KLog;
import com.xs.ads.receive.LSHelper;

/**
 * The keep-alive service: a started, sticky service, so the system keeps
 * the process and restarts the service after killing it, and with it the outside features'
 * receivers (LSHelper). KeepAliveConfig2 starts it when the switch is on; ServiceAliveUtils finds
 * it among the running services.
 */
public class KeepAliveService extends Service {

    @Override
    public void onCreate() {
        super.onCreate();
        KLog.d("KeepAliveService", "onCreate");
        // the outside features' screen, charger and clock broadcasts, for as long as the process lives
        LSHelper.register(this);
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
