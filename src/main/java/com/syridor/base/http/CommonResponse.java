/*
 * Fields are private, with getters only, and Gson fills them through @SerializedName; isSuccess
 * compares code with SUCCESS_CODE.
 */
package com.syridor.base.http;

import com.google.gson.annotations.SerializedName;

/**
 * The envelope every API answers with: {"code": 200, "message": "...", "data": {...}}. Code 200
 * means success; any other code is an error described by message. The message is also read from a
 * "msg" key.
 */
public class CommonResponse<T> {

    public static final int SUCCESS_CODE = 200;

    @SerializedName("code")
    private int code;

    /**
     * When both keys are present, Gson keeps the one that appears last in the JSON.
     */
    @SerializedName(value = "message", alternate = {"msg"})
    private String message;

    @SerializedName("data")
    private T data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    /** May be null even when the call succeeded. */
    public T getData() {
        return data;
    }

    /**
     * A body without "code" leaves it at 0, so it is not a success; {"code":200,"msg":"ok"} is a
     * success, with message "ok".
     */
    public boolean isSuccess() {
        return code == SUCCESS_CODE;
    }

    @Override
    public String toString() {
        return "CommonResponse{code=" + code + ", message=" + message + ", data=" + data + "}";
    }
}
