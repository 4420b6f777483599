/*
 * Three callbacks that take no arguments, one for each outcome.
 */
package com.syridor.app.privacy;

/**
 * Outcome of the consent check: agreed, declined twice, or no dialog could be shown.
 */
public interface PrivacyCallback {
    void onAgree();

    void onCancel();

    void onError();
}
