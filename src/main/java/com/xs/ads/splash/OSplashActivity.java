package com.xs.ads.splash;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.syridor.inside.api.common.BaseConfig;
import com.syridor.inside.api.common.CloudSwitchConfig;
import com.syridor.live.support.AdManager2;
import com.syridor.live.support.BannerAdListener;
import com.syridor.live.support.SplashAdRequest;

/**
 * The splash shown as the app is left ("kaiping_leave") or the lock screen is unlocked: it puts
 * the splash of the request it was started with on screen through AdManager2 and closes when the
 * ad is dismissed (skip or countdown end). With no ad to show (no request, a failed or timed-out
 * load) it closes at once.
 */
public class OSplashActivity extends Activity {

    public static final String EXTRA_REQUEST = "splash_request";

    /** Starts the splash for the given request; a null request closes it at once. */
    public static void start(Context context, SplashAdRequest request) {
        Intent intent = new Intent(context, OSplashActivity.class);
        intent.putExtra(EXTRA_REQUEST, request);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Starts the unlock splash: the lock-screen page's splash slot (lks_splash), as LSActivity
     * preloads it. Without that slot in the switch config it closes at once.
     */
    public static void CaUs(Context context) {
        CloudSwitchConfig config = AdManager2.getInstance(context.getApplicationContext()).getSwitchConfig();
        BaseConfig slot = config == null || config.lks_splash == null ? null : config.lks_splash.splash;
        SplashAdRequest request = null;
        if (slot != null && !TextUtils.isEmpty(slot.adverId)) {
            request = new SplashAdRequest(slot.source, slot.adverId, 1080, 1920);
            request.scene = "osgg_kaiping";
        }
        start(context, request);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        setContentView(container);
        SplashAdRequest request = (SplashAdRequest) getIntent().getSerializableExtra(EXTRA_REQUEST);
        if (request == null) {
            setResult(RESULT_OK);
            finish();
            return;
        }
        AdManager2.getInstance(getApplicationContext()).showBannerAd(this, container, request, new BannerAdListener() {
            @Override
            public void onAdDismiss() {
                close();
            }

            @Override
            public void onTimeout() {
                close();
            }

            @Override
            public void onError(int code, String message) {
                close();
            }
        });
    }

    private void close() {
        if (!isFinishing()) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
