/*
 * Incoming intents are checked in steps: a sender must be present, the extras must carry a type,
 * and that type must equal the share command. Only then is the intent decoded into a Response for
 * the sender. Outgoing shares are validated, written into a fresh Bundle and passed to ApiService,
 * whose result becomes the return value.
 */
package com.syridor.live.support;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The Douyin open API for one activity, as ServiceFactory.createServices builds it.
 */
public class ServiceHolderImpl implements ServiceHolder {
    private final Activity activity;
    private final ApiService apiService;
    private final ImageService imageService;
    private final CacheService cacheService;
    private final DownloadService downloadService;

    public ServiceHolderImpl(Activity activity, ApiService apiService, ImageService imageService,
                             CacheService cacheService, DownloadService downloadService) {
        this.activity = activity;
        this.apiService = apiService;
        this.imageService = imageService;
        this.cacheService = cacheService;
        this.downloadService = downloadService;
    }

    @Override
    public boolean handleIntent(Intent intent, MessageSender sender) {
        // Without a sender there is no one to report to, so the intent is rejected silently.
        if (sender == null) {
            return false;
        }
        if (intent == null || intent.getExtras() == null
                || !intent.hasExtra(ShareContract.EXTRA_TYPE)) {
            sender.onIntentError(intent);
            return false;
        }
        int type = intent.getIntExtra(ShareContract.EXTRA_TYPE, 0);
        // A type other than the share command is reported as an intent error, just like a missing
        // type.
        if (type != ShareContract.TYPE_SHARE) {
            sender.onIntentError(intent);
            return false;
        }
        // fromIntent fills in defaults for missing result extras, such as an error code of -1.
        sender.onResponse(ShareContract.Response.fromIntent(intent));
        return true;
    }

    @Override
    public boolean share(ShareContract.Request request) {
        // checkArgs must pass first, because toBundle casts the media object to VideoContent
        // without checking.
        if (request == null || !request.checkArgs()) {
            return false;
        }
        Bundle extras = new Bundle();
        request.toBundle(extras);
        return apiService.send(extras);
    }
}
