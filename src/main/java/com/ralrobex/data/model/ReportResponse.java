package com.ralrobex.data.model;

import androidx.annotation.Keep;

public class ReportResponse {
    public static int defaultStatus = 1;

    @Keep
    public int status;
}
