/*
 * Share payload whose content type is fixed to CONTENT_PLAIN_TEXT. Its text is set once and read
 * back through getText.
 */
package com.syridor.sharelib.bean;

/**
 * Plain text; ShareHelper sends it to the WeChat platforms only.
 */
public class SharePlainTextObject extends ShareObject {
    private final String text;

    public SharePlainTextObject(int platform, String text) {
        super(CONTENT_PLAIN_TEXT, platform);
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
