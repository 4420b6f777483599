/*
 * String key constants shared by the sign feature, so every read and write uses the same spelling.
 */
package com.syridor.sign;

public class SignPrefKeys {
    public static final String SCROLL_KEY = "scroll";

    public static final String SIGN_GUIDE_KEY = "sign_has_show_guide";
    public static final String CALENDAR_GUIDE_KEY = "calendar_has_show_guide";

    public static final String LAST_SIGN_REQUEST_KEY = "sign_last_request_time";
}
