/*
 * Bundles an integer result code with success and error messages; the code is private with no
 * accessor, so toString is its only reader, while both messages are public, mutable fields.
 */
package com.syridor.live.support;

public final class CommandResult {

    private int resultCode;
    public String successMsg;
    public String errorMsg;


    public CommandResult(int resultCode, String successMsg, String errorMsg) {
        this.resultCode = resultCode;
        this.successMsg = successMsg;
        this.errorMsg = errorMsg;
    }

    @Override
    public final String toString() {
        return "CommandResult{" +
                "result=" + this.resultCode +
                ", successMsg='" + this.successMsg + '\'' +
                ", errorMsg='" + this.errorMsg + '\'' +
                '}';
    }
}
