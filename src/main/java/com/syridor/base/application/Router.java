package com.syridor.base.application;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The stack of open activities, kept by BaseActivity as each is created and destroyed.
 */
public final class Router {
    private static final Router INSTANCE = new Router();
    private final List<Activity> activities = new ArrayList<>();

    private Router() {
    }

    public static Router getInstance() {
        return INSTANCE;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }
}
