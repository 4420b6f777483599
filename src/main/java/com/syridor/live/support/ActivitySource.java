package com.syridor.live.support;

import android.app.Activity;
import android.content.Context;

public class ActivitySource extends PermissionSource {

    private final Activity activity;

    public ActivitySource(Activity activity) {
        this.activity = activity;
    }

    @Override
    public Context getContext() {
        return activity;
    }
}
