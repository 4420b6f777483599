/*
 * Share targets that ShareDialog lists and maps to click codes.
 */
package com.syridor.sharelib.views;

public enum ShareMedia {
    WECHAT,
    WECHAT_CIRCLE,
    QQ,
    COPY_LINK,
    DOU_YIN
}
