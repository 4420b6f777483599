package com.yanzhenjie.permission.bridge;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

/**
 * Invisible activity that asks for one bridge request: runtime permissions through the system
 * dialog, or a settings page of this app, then tells {@link RequestManager} it is over.
 */
public final class BridgeActivity extends Activity {

    private static final String KEY_TYPE = "bridge.type";
    private static final String KEY_PERMISSIONS = "bridge.permissions";
    private static final int REQUEST_CODE = 0x2B1D;

    static void start(Context context, int type, String[] permissions) {
        Intent intent = new Intent(context, BridgeActivity.class)
                .putExtra(KEY_TYPE, type)
                .putExtra(KEY_PERMISSIONS, permissions);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Recreated while the request is showing: its result comes to this instance.
            return;
        }
        Uri self = Uri.parse("package:" + getPackageName());
        switch (getIntent().getIntExtra(KEY_TYPE, 0)) {
            case BridgeRequest.TYPE_PERMISSION:
                String[] permissions = getIntent().getStringArrayExtra(KEY_PERMISSIONS);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && permissions != null && permissions.length > 0) {
                    requestPermissions(permissions, REQUEST_CODE);
                } else {
                    done();
                }
                break;
            case BridgeRequest.TYPE_INSTALL:
                open(new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, self));
                break;
            case BridgeRequest.TYPE_OVERLAY:
                open(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, self));
                break;
            default:
                done();
        }
    }

    private void open(Intent settings) {
        try {
            startActivityForResult(settings, REQUEST_CODE);
        } catch (ActivityNotFoundException e) {
            done();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        done();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        done();
    }

    private void done() {
        finish();
        RequestManager.get().finish();
    }
}
