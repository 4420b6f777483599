/*
 * Carries the directory paths to clear, plus the handler and message code used to report that the
 * work is done.
 */
package com.ralrobex.ui.settings;

import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

/**
 * clear task info
 */
public class ClearTask {

    public List<String> paths = new ArrayList<>();

    public Handler handler;

    public int what;

}
