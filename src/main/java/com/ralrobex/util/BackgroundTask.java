package com.ralrobex.util;

import android.os.AsyncTask;

/**
 * Work that runs off the main thread with its before/after steps on it (the platform AsyncTask).
 */
@SuppressWarnings("deprecation")
public abstract class BackgroundTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
}
