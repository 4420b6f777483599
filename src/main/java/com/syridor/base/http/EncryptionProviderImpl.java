/*
 * Adapts CryptoHelper to the EncryptionProvider interface; both directions use the global
 * ENCRYPT_ENABLED flag from AppConfig.
 */
package com.syridor.base.http;

import com.syridor.common.AppConfig;
import com.syridor.live.support.EncryptionProvider;

public class EncryptionProviderImpl implements EncryptionProvider {

    @Override
    public String encrypt(String origin) {
        return CryptoHelper.encryptValue(origin);
    }

    @Override
    public String decrypt(String cipher) {
        return CryptoHelper.decryptValue(cipher);
    }

    @Override
    public boolean isEncryptEnabled() {
        return AppConfig.ENCRYPT_ENABLED;
    }
}
