/*
 * Launch screen whose whole flow runs from initView. It loads the privacy config, then lets
 * PrivacyConfigManager decide whether to ask for consent, and the callback chooses the result.
 * onAgree finishes the application's setup, requests the config, and routes to the main screen.
 * onCancel closes the page. onError routes to the main screen without that setup. openMain
 * forwards the launch intent's uri extra to the main route and then finishes this page.
 */
package com.syridor.app.launch;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.facade.callback.NavCallback;
import com.syridor.app.R;
import com.syridor.app.privacy.PrivacyCallback;
import com.syridor.app.privacy.PrivacyConfigManager;
import com.syridor.base.application.BaseActivity;
import com.syridor.base.application.RealApplicationLike;
import com.syridor.base.router.Router;
import com.syridor.base.router.RouterPaths;
import com.syridor.base.router.RouterRequest;
import com.syridor.common.Logger;

/**
 * 启动页: loads the privacy config and asks for consent when the stored version differs from the
 * config's. On agree the application finishes its setup and the main screen opens with the launch
 * intent's "uri"; declining both the consent and the warning dialog leaves the app.
 */
@Route(path = RouterPaths.AppRoutes.LAUNCH_PATH)
public class AppStartActivity extends BaseActivity {
    private static final String TAG = "AppStartActivity";

    @Override
    protected int getLayoutRes() {
        // The layout that is inflated before initView runs.
        return R.layout.activity_launch;
    }

    @Override
    protected boolean isSlideBackEnabled() {
        // Swipe-back is turned off, so the user cannot leave the launch page with that gesture.
        return false;
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        PrivacyConfigManager manager = PrivacyConfigManager.getInstance();
        // The config must be loaded before checkPrivacy, because the stored version is compared
        // against it.
        manager.loadConfig();
        manager.checkPrivacy(this, new PrivacyCallback() {
            @Override
            public void onAgree() {
                // Order matters: the application's setup runs only after consent and before the
                // config request and the main screen, so no consent-gated setup runs earlier.
                RealApplicationLike.Companion.init();
                manager.requestConfigIfNeeded();
                openMain();
            }

            @Override
            public void onCancel() {
                // Closing here closes the launch page without starting the main screen.
                finish();
            }

            @Override
            public void onError() {
                // No consent dialog could be shown: the app opens without the consented setup.
                openMain();
            }
        });
    }

    private void openMain() {
        Bundle extras = new Bundle();
        // The uri extra is copied even when it is null, so the main screen always receives the
        // key.
        extras.putString(RouterPaths.RouterExtraKeys.EXTRA_URI, getIntent().getStringExtra(RouterPaths.RouterExtraKeys.EXTRA_URI));
        Router.getInstance().route(RouterRequest.builder()
                .withContext(this)
                .withExtras(extras)
                .withPath(RouterPaths.AppRoutes.MAIN_PATH)
                .withNavCallback(new NavCallback() {
                    // There is nothing to do on arrival, because this page finishes right after
                    // route is called.
                    @Override
                    public void onArrival(Postcard postcard) {
                    }

                    @Override
                    public void onLost(Postcard postcard) {
                        // A missing route is only logged; the page still finishes below.
                        Logger.warnTagged(TAG, "route lost: " + postcard.getPath());
                    }
                })
                .build());
        // The page finishes right after the route request, so Back from the main screen does not
        // return here.
        finish();
    }
}
