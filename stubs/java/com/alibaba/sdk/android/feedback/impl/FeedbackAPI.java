/*
 * Nothing here reads the stored application or settings; the real SDK uses them to set up and
 * style its feedback page.
 */
package com.alibaba.sdk.android.feedback.impl;

import android.app.Application;

import java.util.concurrent.Callable;

/**
 * Stand-in for Alibaba's feedback SDK (its feedback page is a remote service that can't be had
 * here). It keeps the settings it is given and answers as a service with nothing to show: the
 * feedback page never opens, so the open callback is not called and the fail callback is.
 */
public final class FeedbackAPI {

    private static Application application;
    private static int backIcon;
    private static boolean translucent;
    private static String userNick;

    private FeedbackAPI() {
    }

    public static void init(Application app) {
        application = app;
    }

    /** The page can't be opened; onFail is called (when given). */
    public static void openFeedbackActivity(Callable<?> onSuccess, Callable<?> onFail) {
        if (onFail != null) {
            try {
                onFail.call();
            } catch (Exception ignored) {
                // the caller's callback failed; nothing more to do
            }
        }
    }

    public static void setBackIcon(int resId) {
        backIcon = resId;
    }

    public static void setTranslucent(boolean value) {
        translucent = value;
    }

    public static void setUserNick(String nick) {
        userNick = nick;
    }
}
