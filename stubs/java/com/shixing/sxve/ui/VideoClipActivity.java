/*
 * Stand-in for the SX "sxve" UI module's video trim screen (com.shixing.sxve.ui.VideoClipActivity). The
 * trimming UI and its decoder are the vendor's; this screen answers as a user who accepts the default
 * cut: RESULT_OK with the same "path", "mute" false and "start_time" 0. gS6d is the shipped
 * (obfuscated) name of start, iQH5 of the static release.
 */
package com.shixing.sxve.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class VideoClipActivity extends Activity {

    public static final String EXTRA_PATH = "path";

    public static void start(Activity activity, int width, int height, float duration, String path, int requestCode) {
        Intent intent = new Intent(activity, VideoClipActivity.class);
        intent.putExtra("width", width);
        intent.putExtra("height", height);
        intent.putExtra("duration", duration);
        intent.putExtra(EXTRA_PATH, path);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void gS6d(Activity activity, int width, int height, float duration, String path, int requestCode) {
        start(activity, width, height, duration, path, requestCode);
    }

    /** Releases the module's static state; the stand-in keeps none. */
    public static void iQH5() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent result = new Intent();
        result.putExtra(EXTRA_PATH, getIntent().getStringExtra(EXTRA_PATH));
        result.putExtra("mute", false);
        result.putExtra("start_time", 0f);
        setResult(RESULT_OK, result);
        finish();
    }
}
