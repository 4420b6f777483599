/*
 * Binder stub whose asInterface turns a binder into the service interface: a same-process
 * implementation is returned directly, and a remote binder is wrapped in a proxy.
 */
package com.syridor.live.support;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public abstract class IDidAidlStub extends Binder implements IDidAidlInterface {

    public static IDidAidlInterface asInterface(IBinder binder) {
        // A null binder yields null.
        if (binder == null) {
            return null;
        }
        IInterface localInterface = binder.queryLocalInterface("com.asus.msa.SupplementaryDID.IDidAidlInterface");
        if (localInterface != null && localInterface instanceof IDidAidlInterface) {
            return (IDidAidlInterface) localInterface;
        }
        return new IDidAidlProxy(binder);
    }
}
