package com.yanzhenjie.permission.bridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayDeque;
import java.util.Queue;

/**
 * Runs bridge requests one at a time on the main thread: each opens {@link BridgeActivity}, and
 * the next starts when the bridge reports the current one over.
 */
public final class RequestManager {

    private static RequestManager instance;

    public static synchronized RequestManager get() {
        if (instance == null) {
            instance = new RequestManager();
        }
        return instance;
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Queue<BridgeRequest> queue = new ArrayDeque<>();
    private BridgeRequest current;

    private RequestManager() {
    }

    public void add(BridgeRequest request) {
        handler.post(() -> {
            queue.add(request);
            next();
        });
    }

    /** Called by the bridge when the current request is over. */
    void finish() {
        BridgeRequest done = current;
        current = null;
        if (done != null && done.getCallback() != null) {
            done.getCallback().onCallback();
        }
        next();
    }

    private void next() {
        if (current != null || queue.isEmpty()) {
            return;
        }
        current = queue.poll();
        Context context = current.getSource().getContext();
        if (context == null) {
            // A detached fragment has no context to start the bridge from.
            finish();
            return;
        }
        BridgeActivity.start(context, current.getType(), current.getPermissions());
    }
}
