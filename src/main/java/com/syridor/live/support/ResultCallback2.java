/*
 * Callback for an operation's outcome: the callee passes an integer result code and a Bundle. The
 * constants list the codes defined for it.
 */
package com.syridor.live.support;

import android.os.Bundle;

public interface ResultCallback2 {
    /**
     * The constants named 99001 to 99031 and 99050 to 99052 hold the negated number; this
     * interface defines none between 99031 and 99050.
     */
    public static final int ERROR_CODE_99001 = -99001;

    public static final int ERROR_CODE_99002 = -99002;

    public static final int ERROR_CODE_99003 = -99003;

    public static final int ERROR_CODE_99004 = -99004;

    public static final int ERROR_CODE_99005 = -99005;

    public static final int ERROR_CODE_99006 = -99006;

    public static final int ERROR_CODE_99007 = -99007;

    public static final int ERROR_CODE_99008 = -99008;

    public static final int ERROR_CODE_99009 = -99009;

    public static final int ERROR_CODE_99010 = -99010;

    public static final int ERROR_CODE_99011 = -99011;

    /**
     * Deprecated, so compilers warn wherever it is used, but the value stays defined.
     */
    @Deprecated
    public static final int ERROR_CODE_99012 = -99012;

    public static final int ERROR_CODE_99013 = -99013;

    public static final int ERROR_CODE_99014 = -99014;

    public static final int ERROR_CODE_99015 = -99015;

    public static final int ERROR_CODE_99016 = -99016;

    public static final int ERROR_CODE_99017 = -99017;

    public static final int ERROR_CODE_99018 = -99018;

    public static final int ERROR_CODE_99019 = -99019;

    /**
     * Unlike every other constant here, this one is positive and lacks the ERROR prefix.
     */
    public static final int CODE_99020 = 99020;

    public static final int ERROR_CODE_99021 = -99021;

    public static final int ERROR_CODE_99022 = -99022;

    public static final int ERROR_CODE_99023 = -99023;

    public static final int ERROR_CODE_99024 = -99024;

    public static final int ERROR_CODE_99025 = -99025;

    public static final int ERROR_CODE_99026 = -99026;

    public static final int ERROR_CODE_99027 = -99027;

    public static final int ERROR_CODE_99028 = -99028;

    public static final int ERROR_CODE_99029 = -99029;

    public static final int ERROR_CODE_99030 = -99030;

    public static final int ERROR_CODE_99031 = -99031;

    public static final int ERROR_CODE_99050 = -99050;

    public static final int ERROR_CODE_99051 = -99051;

    public static final int ERROR_CODE_99052 = -99052;

    /**
     * Receives the result code together with a Bundle; the interface itself places no limit on
     * which codes are passed.
     */
    public void onResult(int resultCode, Bundle bundle);
}
