package com.syridor.live.support;

import android.os.IBinder;

/**
 * The remote side of IDidAidlInterface: wraps the binder of a service in another process.
 */
final class IDidAidlProxy implements IDidAidlInterface {

    private final IBinder remote;

    IDidAidlProxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }

    public String getInterfaceDescriptor() {
        return DESCRIPTOR;
    }
}
