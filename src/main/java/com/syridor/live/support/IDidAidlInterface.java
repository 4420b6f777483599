package com.syridor.live.support;

import android.os.IInterface;

/**
 * The ASUS MSA supplementary-ID service interface ("com.asus.msa.SupplementaryDID.IDidAidlInterface").
 * Written as plain Java over IInterface, the way the AIDL tool would; its callers only bind to it and
 * keep the handle, so it declares no calls of its own.
 */
public interface IDidAidlInterface extends IInterface {

    String DESCRIPTOR = "com.asus.msa.SupplementaryDID.IDidAidlInterface";
}
