/*
 * Implements the app-wide service interface for the app module. Link handling runs handleUrl, then
 * navigate, then MainLinkRouter.route, so every in-app link ends in the same routing step. Both
 * render-finished entry points build the same page Intent through workFinishIntent and differ only
 * in two extra flags. Most other members give fixed answers: no-ops, an immediate sign-in error, a
 * null ad view and a fresh spinner. No state is held between calls.
 */
package com.syridor.app.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.syridor.base.router.RouterPaths;
import com.syridor.base.router.RouterRequest;
import com.syridor.base.service.IAppService;
import com.syridor.base.statistics.CommonStatistics;
import com.syridor.base.statistics.PropEvent;
import com.syridor.common.AppUtils;
import com.syridor.live.support.AdView;

import io.reactivex.FlowableSubscriber;

/**
 * The app module's side of {@link IAppService}, found by the base module through ARouter at
 * "/app/service": it routes in-app links (main-screen tabs through MainLinkRouter, every other path
 * through the router) and opens the finished-work page after a render.
 */
@Route(path = RouterPaths.AppRoutes.SERVICE_PATH)
public class AppServiceImpl implements IAppService {

    /** The work-finished page of the template module (it reads these extras). */
    static final String WORK_FINISH_ACTIVITY = "com.syridor.template.publish.WorkFinishActivity";

    @Override
    public void init(Context context) {
    }

    @Override
    public void reportEvent(int from) {
        // The statistics name is built from three parts: page "player", type from the caller's
        // code, and id "error". For example, from = 3 gives type "3".
        PropEvent event = new PropEvent();
        event.pageName = "player";
        event.type = String.valueOf(from);
        event.eventId = "error";
        CommonStatistics.logEvent(event);
    }

    @Override
    public void clearAppCache() {
        // Uses the application context from AppUtils rather than a caller's, so no activity is
        // held during the clean.
        AppCacheCleaner.cleanCache(AppUtils.getApplication());
    }

    /** The loading view of the lists' state views. */
    @Override
    public View createView(Context context) {
        // A new ProgressBar on each call, indeterminate in its default style, so each state view
        // owns its own.
        return new ProgressBar(context);
    }

    /** The home lists load afresh each time their page is created; nothing is kept to refresh. */
    @Override
    public void refreshHome() {
    }

    @Override
    public void openVideoEditor(Activity activity, String mOutputPath, String mThumbnailPath, int videoFodderId,
                                int tempFrom, String videoFodderName, String imvFromJson, boolean fromDetail) {
        // A rejected activity means nothing starts, and the call is silently dropped.
        if (!AppUtils.isActivityValid(activity)) {
            return;
        }
        Intent intent = workFinishIntent(activity, mOutputPath, mThumbnailPath, videoFodderId, videoFodderName, imvFromJson);
        // tempFrom and needAd (taken from fromDetail) are set only on this path; the page started
        // from openVideoFragment gets neither extra.
        intent.putExtra("tempFrom", tempFrom);
        intent.putExtra("needAd", fromDetail);
        activity.startActivity(intent);
    }

    @Override
    public void openVideoFragment(FragmentActivity activity, String mOutputPath, String mThumbnailPath, int videoFodderId,
                                  String videoFodderName, String imvFromJson) {
        if (!AppUtils.isActivityValid(activity)) {
            return;
        }
        activity.startActivity(workFinishIntent(activity, mOutputPath, mThumbnailPath, videoFodderId, videoFodderName, imvFromJson));
    }

    private static Intent workFinishIntent(Context context, String video, String image, int templateId,
                                           String templateName, String templateJson) {
        // The page is named by a class-name string, so this module has no compile-time reference
        // to the template module; if that class is not in the app, startActivity throws
        // ActivityNotFoundException.
        Intent intent = new Intent().setClassName(context, WORK_FINISH_ACTIVITY);
        // Parameters map onto extras: the output path becomes "video", the thumbnail path becomes
        // "image", and the fodder id, name and JSON become the three template extras.
        intent.putExtra("video", video);
        intent.putExtra("image", image);
        intent.putExtra("templateId", templateId);
        intent.putExtra("templateName", templateName);
        intent.putExtra("templateJson", templateJson);
        return intent;
    }

    @Override
    public void handleActivityCreate(Activity activity, Bundle savedInstanceState) {
    }

    /**
     * A link of the app's own scheme is opened in the app; anything else is left to the caller,
     * which hands it to the system.
     */
    @Override
    public boolean handleUrl(Context context, String doneUrl, String url) {
        // The prefix check is case-sensitive, as String.startsWith is.
        if (TextUtils.isEmpty(url) || !url.startsWith(RouterPaths.SCHEME)) {
            return false;
        }
        // true is returned once the request is handed over, whether or not the router finds a
        // target for it.
        navigate(RouterRequest.builder().withContext(context).withPath(url).build());
        return true;
    }

    @Override
    public void syncUserData() {
    }

    /** No sign-in service is offered: the subscriber is told so at once. */
    @Override
    public void subscribe(int loginType, FlowableSubscriber loginCallback) {
        // A null callback makes this a no-op; otherwise onError fires on the calling thread before
        // this method returns.
        if (loginCallback != null) {
            loginCallback.onError(new UnsupportedOperationException("no login service"));
        }
    }

    /** A link to the main screen switches its tab in place when it is open; others are routed. */
    @Override
    public void navigate(RouterRequest request) {
        // A null request or an empty path is dropped without error, so MainLinkRouter.route never
        // sees either.
        if (request == null || TextUtils.isEmpty(request.getPath())) {
            return;
        }
        MainLinkRouter.route(request);
    }

    @Override
    public AdView getAdView(Context context) {
        // Always null, so callers must cope with having no ad view.
        return null;
    }
}
