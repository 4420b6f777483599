// Stand-in for the GroMore (Pangle mediation) SDK, com.bytedance.msdk.api.AdError. Not the real
// SDK: a plain code and message pair. The stand-in's ad loaders fail with CODE_NO_AD, "no ad".
package com.bytedance.msdk.api;

public class AdError {
    /** What every stand-in ad load answers with. */
    public static final int CODE_NO_AD = 20001;
    public static final String MSG_NO_AD = "no ad";

    public int code;
    public String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
