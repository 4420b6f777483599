/*
 * Every field is text, clickTextColor included, so no colour int is stored here.
 */
package com.syridor.app.privacy;

/**
 * Texts of one consent dialog; replaceHolder marks where the privacy and agreement names go in content.
 */
public class PrivacyUIConfig {
    public String title;
    public String content;
    public String replaceHolder;
    public String privacyText;
    public String agreementText;
    public String clickTextColor;
    public String positiveBtnText;
    public String negativeBtnText;
}
