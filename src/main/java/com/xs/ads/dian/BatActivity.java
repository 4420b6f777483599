/*
 * Builds the charging page over the lock screen from the base page and refreshes it from battery
 * broadcasts. onCreate binds the views, registers batteryReceiver and reads the sticky battery
 * intent once so the page is filled at once, then loads one native ad. Each reading goes through
 * BatteryUtils.parseBatteryIntent into show, which formats level, status, time to full and
 * temperature. The ad, once rendered, replaces the container's contents; onDestroy unregisters the
 * receiver and destroys the ad.
 */
package com.xs.ads.dian;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.syridor.live.support.AdManager2;
import com.syridor.live.support.AdRequest;
import com.syridor.live.support.FeedAd;
import com.syridor.live.support.FullScreenAdCallback;
import com.umeng.analytics.MobclickAgent;
import com.xs.ads.lsactivity.R;
import com.xs.ads.lsactivity.common.BaseLSActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The charging page, shown over the lock screen when a charger is plugged in
 * (BatteryUtils.startBatteryActivity): clock, battery level, charge state and health, the time to
 * full at the speed measured so far, the temperature, and the charge block's big-picture ad.
 */
public class BatActivity extends BaseLSActivity {

    private BatteryProgressView progressView;
    private TextView timeView;
    private TextView dateView;
    private TextView statusView;
    private TextView remainingView;
    private TextView temperatureView;
    private ViewGroup adContainer;
    private FeedAd feedAd;

    /**
     * Every battery broadcast repaints the page with a fresh reading.
     */
    private final BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            show(BatteryUtils.parseBatteryIntent(intent));
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xs_activity_bat);
        progressView = findViewById(R.id.bat_progress);
        timeView = findViewById(R.id.bat_time);
        dateView = findViewById(R.id.bat_date);
        statusView = findViewById(R.id.bat_status);
        remainingView = findViewById(R.id.bat_remaining);
        temperatureView = findViewById(R.id.bat_temperature);
        adContainer = findViewById(R.id.bat_ad_container);
        findViewById(R.id.bat_close).setOnClickListener(v -> finish());
        updateTime();

        // Unregistered in onDestroy.
        BatteryUtils.registerBatteryReceiver(this, batteryReceiver);
        // the system's battery broadcast is sticky: the current state without waiting for a change
        Intent current = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (current != null) {
            show(BatteryUtils.parseBatteryIntent(current));
        }
        MobclickAgent.onEvent(this, "osCrp_show");
        loadAd();
    }

    private void show(BatteryInfo info) {
        // The float level is rounded, e.g. 57.6 shows as 58%.
        int level = Math.round(info.getLevel());
        progressView.setProgress(level);
        progressView.setHint(level + "%");
        // Redraws the progress view with the new value.
        progressView.invalidate();
        statusView.setText(info.getChargeStatus() + "  " + info.getHealthStatus());
        remainingView.setText(BatteryUtils.formatChargeTime(info.getChargeTime()));
        // The system gives tenths of a degree, so 312 is shown as 31.2 through the string
        // resource.
        temperatureView.setText(getString(R.string.outside_bat_temperature, info.getTemperature() / 10f));
    }

    private void loadAd() {
        // A null request means no charge ad is configured, and the page stays without an ad.
        AdRequest request = AdManager.getInstance(this).getChargeBigPicAd();
        if (request == null) {
            return;
        }
        AdManager2.getInstance(getApplicationContext()).loadNativeAd(request, new FullScreenAdCallback() {
            @Override
            public void onAdLoaded(List<FeedAd> ads) {
                // The page may have closed before the ad arrived; of several ads only the first is
                // used.
                if (isFinishing() || ads == null || ads.isEmpty()) {
                    return;
                }
                feedAd = ads.get(0);
                feedAd.setActivity(BatActivity.this);
                feedAd.setViewListener(new FeedAd.NativeAdViewListener() {
                    @Override
                    public void onAdShow(View view, int type) {
                        MobclickAgent.onEvent(BatActivity.this, "osCrp_ad_show");
                    }

                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        // Anything already in the container is dropped so only this ad shows.
                        adContainer.removeAllViews();
                        adContainer.addView(view);
                    }

                    @Override
                    public void onAdClick(View view, int type) {
                        MobclickAgent.onEvent(BatActivity.this, "osCrp_ad_click");
                    }

                    @Override
                    public void onRenderFail(View view, String message, int code) {
                    }
                });
                feedAd.render();
            }

            @Override
            public void onError(int code, String message) {
                // no ad: the page shows the battery alone
            }
        });
    }

    @Override
    public void updateTime() {
        Date now = new Date();
        timeView.setText(new SimpleDateFormat("HH:mm", Locale.getDefault()).format(now));
        dateView.setText(new SimpleDateFormat("M月d日 EEEE", Locale.CHINA).format(now));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BatteryUtils.unregisterBatteryReceiver(this, batteryReceiver);
        // The ad is destroyed and the reference dropped once the page is gone.
        if (feedAd != null) {
            feedAd.destroy();
            feedAd = null;
        }
    }
}
