/*
 * Sends a Douyin share request. send copies the request's extras into a share intent aimed at the
 * Douyin package, and adds the client key, the caller's package and the entry class that receives
 * the answer. It then starts the intent from the stored activity.
 */
package com.syridor.live.support;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;

/**
 * The Douyin open API's link to the Douyin app, for one activity and client key: starts the
 * Douyin app's share page with a request's extras.
 */
public class ApiService {
    public static final String DOUYIN_PACKAGE = "com.ss.android.ugc.aweme";
    public static final String ACTION_SHARE = "com.ss.android.ugc.aweme.action.OPEN_SHARE";
    static final String EXTRA_CLIENT_KEY = "douyin_params_client_key";
    static final String EXTRA_ENTRY = "douyin_params_entry";
    /** Where the Douyin app sends its answer: the caller's declared entry activity. */
    static final String ENTRY_CLASS = "com.syridor.videoclip.douyinapi.DouYinEntryActivity";

    final Activity activity;
    final String appId;

    public ApiService(Activity activity, String appId) {
        this.activity = activity;
        this.appId = appId;
    }

    /** False when no Douyin app takes the intent. */
    boolean send(Bundle extras) {
        Intent intent = new Intent(ACTION_SHARE);
        // Setting the package keeps the share action from resolving to any other app.
        intent.setPackage(DOUYIN_PACKAGE);
        intent.putExtras(extras);
        // These are added after putExtras, so they override any entries of the same name in the
        // caller's extras.
        intent.putExtra(EXTRA_CLIENT_KEY, appId);
        intent.putExtra(ShareContract.EXTRA_CALLER_PACKAGE, activity.getPackageName());
        intent.putExtra(EXTRA_ENTRY, ENTRY_CLASS);
        // Checking resolution first returns false without throwing when the Douyin app is not
        // installed or does not declare the action.
        if (activity.getPackageManager().resolveActivity(intent, 0) == null) {
            return false;
        }
        try {
            activity.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException | SecurityException e) {
            return false;
        }
    }
}
