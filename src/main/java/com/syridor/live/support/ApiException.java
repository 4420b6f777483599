/*
 * Being unchecked, it needs no throws clause in Rx or callback code. All three constructors set
 * the message and the code, and only the third also sets responseBody.
 */
package com.syridor.live.support;

/**
 * A failed request as the app reports it: a user-facing message and a code. Server errors carry the
 * server's code; client-side failures use negative codes (see ApiObserver). For a response that
 * could not be parsed (code -104) responseBody holds the raw text that was received.
 */
public class ApiException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    /** Used when no code is given. */
    public static final int CODE_UNKNOWN = -1;

    /**
     * The code is final, while responseBody stays assignable after construction.
     */
    public final int code;

    /** Raw response text, set only when parsing it failed; otherwise null. */
    public String responseBody;

    public ApiException(String message) {
        this(message, CODE_UNKNOWN);
    }

    public ApiException(String message, int code) {
        super(message);
        this.code = code;
    }

    public ApiException(String message, int code, String responseBody) {
        this(message, code);
        this.responseBody = responseBody;
    }

    @Override
    public String toString() {
        // responseBody is left out of the text. For example, code 500 with the message "busy"
        // prints ApiException{code=500, message=busy}.
        return "ApiException{code=" + code + ", message=" + getMessage() + "}";
    }
}
