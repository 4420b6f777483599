/*
 * Shows the app's about screen: version text, an update check, a share entry, a store-rating link
 * and a hidden debug entry. The private initView() looks up views and fills the version label. The
 * overriding initView(Bundle) then wires every clickable view to the single onClick, which
 * dispatches on view id. Five quick taps on the debug button are tracked in a rolling timestamp
 * array and route to the debug info page.
 */
package com.syridor.app.person;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.syridor.app.R;
import com.syridor.base.application.BaseActivity;
import com.syridor.base.router.RouterRequest;
import com.syridor.base.router.Router;
import com.syridor.base.views.CommonToolBar;
import com.syridor.common.AppConfig;
import com.syridor.sharelib.ShareManager;
import com.syridor.sharelib.bean.ShareTextObject;
import com.syridor.upgrade.UpgradeManager;

@Route(path = "/app/about", extras = 1)
public class AboutActivity extends BaseActivity {

    private CommonToolBar toolBar;
    private ItemView versionView;
    private ItemView starView;
    private ItemView recommendView;
    private TextView versionText;
    private Button debugInfoButton;
    private ImageView logoView;

    /**
     * Must run before listeners are attached, since initView(Bundle) dereferences the fields
     * assigned here.
     */
    private void initView() {
        toolBar = (CommonToolBar) findViewById(R.id.toolBar);
        logoView = (ImageView) findViewById(R.id.logo);
        versionView = (ItemView) findViewById(R.id.versionView);
        starView = (ItemView) findViewById(R.id.about_star);
        recommendView = (ItemView) findViewById(R.id.about_recommend);
        versionText = (TextView) findViewById(R.id.tv_version);
        // The version label is the resource prefix followed directly by AppConfig.versionName,
        // with no separator added here.
        versionText.setText(getString(R.string.about_version) + AppConfig.versionName);
        debugInfoButton = (Button) findViewById(R.id.showAppDebugInfo);
    }

    /**
     * Does nothing for a null context. Starting an activity from a non-Activity context such as an
     * application context requires FLAG_ACTIVITY_NEW_TASK, so the flag is added only in that case.
     */
    public static void start(@Nullable Context context) {
        if (context != null) {
            Intent intent = new Intent(context, AboutActivity.class);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }

    /**
     * Rolling record of the last five tap times in uptime milliseconds, with slot 0 the oldest;
     * slots not yet filled hold 0.
     */
    private long[] clickTimes = new long[5];

    /**
     * Shifts every timestamp one slot left, dropping the oldest, and stores the new tap at the
     * end, so slot 0 holds the tap four taps back. Example: taps at 1000, 1500, 2000, 2600 and
     * 3500 ms leave slot 0 at 1000, and 1000 >= 3500 - 3000 routes; had the first tap been at 400,
     * then 400 < 500 and nothing happens. Zero slots fail the check once uptime exceeds the
     * window.
     */
    private void handleVersionClick() {
        //连续点击5次，打开调试信息页
        System.arraycopy(clickTimes, 1, clickTimes, 0, clickTimes.length - 1);
        clickTimes[clickTimes.length - 1] = SystemClock.uptimeMillis();
        //如果五次点击的总时差在指定的毫秒数内，则连续点击了指定次数，打开调试信息页
        if (clickTimes[0] >= (SystemClock.uptimeMillis() - DEBUG_CLICK_WINDOW_MS)) {
            Router.getInstance().route(RouterRequest.builder().withContext(this).withPath("/app/debugInfo").build());
        }
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_about;
    }

    public void onClick(View view) {
        if (view == null) {
            return;
        }
        int viewId = view.getId();
        if (viewId == R.id.versionView) {
            UpgradeManager upgradeManager = new UpgradeManager();
            //只是点击版本检查更新
            upgradeManager.checkForUpdate(this, false);
        } else if (viewId == R.id.about_recommend) {
            ShareTextObject shareTextObject = new ShareTextObject(100, 1, getString(R.string.about_share_title), getString(R.string.about_share_content), getString(R.string.weixin_gzh), R.mipmap.icon_launch_right_angle);
            ShareManager.getInstance().share(this, shareTextObject, null);

        } else if (viewId == R.id.about_star) {
            try {
                // Uses the market scheme with this app's package name; if no app handles it,
                // startActivity throws and the catch shows a toast saying no app market is
                // installed.
                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } catch (Exception e) {
                Toast.makeText(this, "您的手机没有安装Android应用市场", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        } else if (viewId == R.id.showAppDebugInfo) {
            handleVersionClick();
        }
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        initView();
        toolBar.setOnBackClickListener(() -> {
            finish();
        });
        versionView.setOnClickListener(this::onClick);
        starView.setOnClickListener(this::onClick);
        recommendView.setOnClickListener(this::onClick);
        debugInfoButton.setOnClickListener(this::onClick);
    }

    private static final int CLICK_COUNT = 5;
    /**
     * Longest span in milliseconds allowed between the first and fifth of five taps for the debug
     * page to open.
     */
    private static final long DEBUG_CLICK_WINDOW_MS = 3000;
}
