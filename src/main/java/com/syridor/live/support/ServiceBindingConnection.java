/*
 * Receives Android service binding callbacks. It stores the bound service's AIDL interface in the
 * shared holder and counts down the holder's latch, so a thread waiting on that latch can proceed.
 */
package com.syridor.live.support;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class ServiceBindingConnection implements ServiceConnection {

    private ServiceConnectionHolder holder;

    ServiceBindingConnection(ServiceConnectionHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        // The latch is counted down even when conversion throws, so a waiter is released;
        // holder.service keeps its previous value in that case.
        try {
            holder.service = IDidAidlStub.asInterface(service);
        } catch (Throwable e) {
            if (holder.latch != null) {
                holder.latch.countDown();
            }

            return;
        }

        if (holder.latch == null) {
            return;
        }

        holder.latch.countDown();
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        // Clearing the reference lets holder users see the service as unavailable after a
        // disconnect.
        holder.service = null;
    }
}
