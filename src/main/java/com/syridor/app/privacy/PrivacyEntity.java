/*
 * Both dialogs share the same PrivacyUIConfig set of text fields.
 */
package com.syridor.app.privacy;

/**
 * The consent dialog and the warning dialog shown after a decline.
 */
public class PrivacyEntity {
    public PrivacyUIConfig privacyUIConfig;
    public PrivacyUIConfig privacyWarningUIConfig;
}
