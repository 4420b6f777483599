/*
 * Declares a Binder-style interface whose one method returns an identifier string.
 */
package com.syridor.live.support;

import android.os.IInterface;

public interface IdentifierService extends IInterface {
    String getIdentifier();
}
