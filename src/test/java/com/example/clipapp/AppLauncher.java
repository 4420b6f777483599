package com.example.clipapp;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import stubs.server.ApiServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Starts the app under Robolectric as a user starts it (not part of the test suite: surefire's
 * default includes skip this name). Through the real ShellApplication it launches the manifest's
 * LAUNCHER activity, or -Dlaunch=<activity class | deep-link URI>, runs -Dsteps (comma-separated
 * "tap:<view id>" or "text:<view id>=<text>", acting on the top dialog if one shows, else on the
 * screen), lets the main looper run, prints the visible texts and writes target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    public static void main(String[] args) {
        Result r = JUnitCore.runClasses(AppLauncher.class);
        r.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void launch() throws Exception {
        ApiServer server = null;
        try {
            // the app's API stand-in on 127.0.0.1, unless one runs already
            server = ApiServer.start(ApiServer.DEFAULT_PORT, new File("target/server-state"));
        } catch (java.io.IOException alreadyRunning) {
            System.out.println("API stand-in already running");
        }
        try {
            run();
        } finally {
            if (server != null) server.stop();
        }
    }

    private void run() throws Exception {
        android.content.Context app = RuntimeEnvironment.getApplication();
        // a phone's shared storage is mounted (Robolectric starts with it removed)
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        String target = System.getProperty("launch", "");
        Intent intent;
        if (target.contains("://")) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(target));
        } else if (!target.isEmpty()) {
            intent = new Intent().setClassName(app, target);
        } else {
            intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        }
        // two LAUNCHER entries: the app's launch screen unless -Dlaunch names the cleaner's splash
        ResolveInfo info = null;
        for (ResolveInfo each : app.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_ALL)) {
            if (info == null || each.activityInfo.name.startsWith("com.syridor.")) info = each;
        }
        String name = info != null ? info.activityInfo.name : intent.getComponent().getClassName();
        Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup().get();
        ShadowLooper.idleMainLooper();
        activity = follow(activity);
        for (String step : System.getProperty("steps", "").split(",")) {
            if (step.isEmpty()) continue;
            if (step.equals("grant")) {
                // the user allows the permissions the screen last asked for
                org.robolectric.shadows.ShadowActivity.PermissionsRequest request =
                        org.robolectric.Shadows.shadowOf(activity).getLastRequestedPermission();
                if (request != null) {
                    org.robolectric.Shadows.shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
                    activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                            new int[request.requestedPermissions.length]);
                }
                ShadowLooper.idleMainLooper();
                activity = follow(activity);
                continue;
            }
            if (step.startsWith("wait:")) {
                // real time too: background work (a splash's worker thread) posts back meanwhile
                for (long end = System.currentTimeMillis() + Long.parseLong(step.substring(5)); System.currentTimeMillis() < end; ) {
                    ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS);
                    Thread.sleep(20);
                }
                activity = follow(activity);
                continue;
            }
            View root = root(activity);
            String[] kv = step.substring(step.indexOf(':') + 1).split("=", 2);
            View view = root.findViewById(app.getResources().getIdentifier(kv[0], "id", app.getPackageName()));
            if (view == null) throw new IllegalArgumentException("no view " + kv[0]);
            if (step.startsWith("text:")) ((EditText) view).setText(kv[1]);
            else view.performClick();
            ShadowLooper.idleMainLooper();
            System.out.println("did " + step);
            activity = follow(activity);
        }
        View root = root(activity);
        System.out.println("screen: " + activity.getClass().getName() + (activity.isFinishing() ? " (finishing)" : ""));
        printTexts(root, "  ");
        File png = new File(System.getProperty("png", "target/screen.png"));
        Bitmap bmp = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        png.getAbsoluteFile().getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(png)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png.getAbsolutePath());
    }

    /** Moves on to the activity the current one started, as the system would. */
    private static Activity follow(Activity activity) throws Exception {
        Intent next;
        while ((next = org.robolectric.Shadows.shadowOf(activity.getApplication()).getNextStartedActivity()) != null
                && next.getComponent() != null) {
            System.out.println("started: " + next.getComponent().getClassName());
            activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            ShadowLooper.idleMainLooper();
        }
        return activity;
    }

    private static View root(Activity activity) {
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) return dialog.getWindow().getDecorView();
        return activity.getWindow().getDecorView();
    }

    private static void printTexts(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            String id = v.getId() == View.NO_ID ? "" : " #" + v.getResources().getResourceEntryName(v.getId());
            System.out.println(indent + ((TextView) v).getText() + id);
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) printTexts(g.getChildAt(i), indent);
        }
    }
}
