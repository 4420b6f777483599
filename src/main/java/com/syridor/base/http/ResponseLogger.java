package com.syridor.base.http;

import android.util.Log;

import com.syridor.common.AppUtils;
import com.syridor.common.Logger;
import com.syridor.live.support.ApiException;

public class ResponseLogger {

    // Logs the url, raw body and stack trace only for JSON parse failures (-104)
    public static void logException(String url, ApiException e) {
        // Needs an application to log. A null exception, or any code other than -104, is dropped
        // without output.
        if (AppUtils.getApplication() != null && e != null && e.code == -104) {
            Logger.printObject("url = " + url
                    + "\nresponseBody = " + e.responseBody
                    + "\nApiException = " + Log.getStackTraceString(e));
        }
    }
}
