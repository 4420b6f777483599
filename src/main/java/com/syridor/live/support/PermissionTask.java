/*
 * Runs one permission request through a bridge. start checks the permission first and reports
 * granted at once if it is held; otherwise it hands itself to showRationale as the executor.
 * execute queues a BridgeRequest of type 5 with this object as callback. onCallback checks the
 * permission again to report granted or denied, and cancel always reports denied.
 */
package com.syridor.live.support;

import com.yanzhenjie.permission.RequestExecutor;
import com.yanzhenjie.permission.bridge.BridgeRequest;
import com.yanzhenjie.permission.bridge.RequestManager;

class PermissionTask extends BaseOverlayRequest
        implements RequestExecutor, BridgeRequest.Callback {
    private PermissionSource request;

    PermissionTask(PermissionSource traffic) {
        super(traffic);
        this.request = traffic;
    }

    @Override
    public void start() {
        if (hasPermission(request.getContext())) {
            dispatchGranted();
        } else {
            showRationale(this);
        }
    }

    @Override
    public void execute() {
        // 权限申请交给我们做处理。
        BridgeRequest permissionActivity = new BridgeRequest(request);
        permissionActivity.setType(5);
        permissionActivity.setCallback(this);
        RequestManager.get().add(permissionActivity);
    }

    @Override
    public void onCallback() {
        if (hasPermission(request.getContext()))
            dispatchGranted();
        else
            dispatchDenied();
    }

    @Override
    public void cancel() {
        dispatchDenied();
    }
}
