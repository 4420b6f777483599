/*
 * Decides how a router request reaches its target. A path to the main page goes over EventBus as a
 * parsed MainTabExtra when MainActivity is the started activity; every other request goes through
 * the Router. parseExtra also turns launch and new-intent links into MainTabExtra values.
 */
package com.syridor.app.main;

import android.net.Uri;
import android.text.TextUtils;

import com.syridor.base.application.ActivityTracker;
import com.syridor.base.router.Router;
import com.syridor.base.router.RouterRequest;
import com.syridor.base.router.RouterUtils;
import com.syridor.common.EventBusUtils;
import com.syridor.live.support.IntParser;

public class MainLinkRouter {

  public static void route(RouterRequest config) {
    if (config == null || TextUtils.isEmpty(config.getPath())) {
      return;
    }

    boolean startToMain = config.getPath().contains("/app/main");

    boolean currentMain = ActivityTracker.getStartedActivity() instanceof MainActivity;

    if (startToMain && currentMain) {
      // MainActivity.onTabSwitch receives this post.
      EventBusUtils.post(parseExtra(config.getPath()));
    } else {
      Router.getInstance().route(config);
    }
  }

  public static MainTabExtra parseExtra(String url) {
    MainTabExtra extra = new MainTabExtra();
    // Empty input returns a fresh extra with its default field values.
    if (TextUtils.isEmpty(url)) {
      return extra;
    }

    // Paths without the scheme prefix get it prepended, so Uri.parse can read the query. For
    // example, "/app/main?tab=2&channelId=5" gives isMain true, tab 2 and channelId 5. A missing
    // parameter gets the fallback 0 for tab and -1 for channelId.
    if (!url.startsWith("candy://shenggu.duoduo")) {
      url = "candy://shenggu.duoduo" + url;
    }

    if (url.contains("/app/main")) {
      extra.isMain = true;
    }

    extra.url = url;
    Uri uri = Uri.parse(url);
    if (uri != null) {
      extra.tab = IntParser.toIntOrDefault(RouterUtils.getQueryParameter(uri, "tab"), 0);
      extra.channelId = IntParser.toIntOrDefault(RouterUtils.getQueryParameter(uri, "channelId"), -1);
    }
    return extra;
  }
}
