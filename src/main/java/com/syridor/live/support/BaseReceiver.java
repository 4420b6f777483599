/*
 * Base of a player receiver. The player binds a group and a host into it, then sends player, error
 * and receiver events and producer data to the handlers. The receiver answers through the host
 * with its own events or with pause, resume and retry requests. getGroupValue reads the values
 * shared across the group. After onUnbind drops the host, everything the receiver sends back is
 * dropped.
 */
package com.syridor.live.support;

import android.content.Context;
import android.os.Bundle;

/**
 * One receiver of player, error and receiver events. It reaches the player through the
 * {@link Host} the player binds, for its own receiver events and its play-control requests.
 */
public abstract class BaseReceiver implements ControllableReceiver {

    /**
     * Request codes that the helper methods below pass to Host.onReceiverRequest.
     */
    public static final int REQUEST_PAUSE = -66001;
    public static final int REQUEST_RESUME = -66003;
    public static final int REQUEST_RETRY = -66011;

    /** What a receiver talks back to: the player. */
    public interface Host {
        void onReceiverEvent(int eventCode, Bundle bundle);

        void onReceiverRequest(int requestCode, Bundle bundle);
    }

    private final Context context;
    private String key;
    private ReceiverGroup group;
    private Host host;

    public BaseReceiver(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    @Override
    public void setKey(String key) {
        this.key = key;
    }

    @Override
    public String getKey() {
        return key;
    }

    public void bindGroup(ReceiverGroup group) {
        this.group = group;
    }

    public void bindHost(Host host) {
        this.host = host;
    }

    /** The group's shared values; a receiver outside any group gets a private empty set. */
    public GroupValues getGroupValue() {
        // Without a group, every call returns a fresh GroupValues, so anything written to it is
        // lost.
        if (group == null) {
            return new GroupValues();
        }
        return group.getGroupValues();
    }

    public final void onBind() {
        onReceiverBind();
    }

    public final void onUnbind() {
        // The unbind hook runs before the host is cleared, so it can still send a last event or
        // request.
        onReceiverUnBind();
        host = null;
    }

    public void onReceiverBind() {
    }

    public void onReceiverUnBind() {
    }

    public abstract void onPlayerEvent(int eventCode, Bundle bundle);

    public abstract void onErrorEvent(int eventCode, Bundle bundle);

    public abstract void onReceiverEvent(int eventCode, Bundle bundle);

    /** Data from a producer, such as the network state under "network_state". */
    public void onProducerData(String key, Object data) {
    }

    protected void notifyReceiverEvent(int eventCode, Bundle bundle) {
        // Before bindHost or after onUnbind there is no host, and the event is dropped.
        if (host != null) {
            host.onReceiverEvent(eventCode, bundle);
        }
    }

    protected void requestPause(Bundle bundle) {
        request(REQUEST_PAUSE, bundle);
    }

    protected void requestResume(Bundle bundle) {
        request(REQUEST_RESUME, bundle);
    }

    protected void requestRetry(Bundle bundle) {
        request(REQUEST_RETRY, bundle);
    }

    private void request(int code, Bundle bundle) {
        if (host != null) {
            host.onReceiverRequest(code, bundle);
        }
    }
}
