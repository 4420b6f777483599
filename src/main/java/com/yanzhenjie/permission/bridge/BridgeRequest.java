package com.yanzhenjie.permission.bridge;

import com.syridor.live.support.PermissionSource;

/**
 * One request run by {@link BridgeActivity}: the type says what the bridge asks for, the callback
 * hears when it is over. The callback carries no result; the caller checks again.
 */
public final class BridgeRequest {

    /** Runtime permissions, named by {@link #setPermissions}. */
    public static final int TYPE_PERMISSION = 2;
    /** The "install unknown apps" settings page of this app. */
    public static final int TYPE_INSTALL = 3;
    /** The "draw over other apps" settings page of this app. */
    public static final int TYPE_OVERLAY = 5;

    private final PermissionSource source;
    private int type;
    private String[] permissions = new String[0];
    private Callback callback;

    public BridgeRequest(PermissionSource source) {
        this.source = source;
    }

    public PermissionSource getSource() {
        return source;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String[] getPermissions() {
        return permissions;
    }

    public void setPermissions(String... permissions) {
        this.permissions = permissions;
    }

    public Callback getCallback() {
        return callback;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public interface Callback {

        void onCallback();
    }
}
