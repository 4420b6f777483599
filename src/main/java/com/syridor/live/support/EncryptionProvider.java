/*
 * Turns a string into a string in each direction; the flag decides whether either transform is
 * applied.
 */
package com.syridor.live.support;

/**
 * Encrypts request bodies and decrypts response bodies when {@link #isEncryptEnabled()} is true;
 * the Gson converters use it.
 */
public interface EncryptionProvider {

    String encrypt(String origin);

    String decrypt(String cipher);

    boolean isEncryptEnabled();
}
