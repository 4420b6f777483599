/*
 * Downloads one URL into a file on the thread that calls run, retrying until the download ends,
 * and reports each stage as a DownloadMessage sent as message 23 to the CleanDataManager handler.
 * run holds a partial wake lock and calls attemptDownload in a loop. Each attempt builds a fresh
 * DownloadInfo and waits out a backoff. connectWithRedirects then opens connections, readHeaders
 * validates the response, and downloadToFile with copyStream streams the body through writeChunk.
 * Failures travel as DownloadException status codes, which shouldRetry maps to retry or stop while
 * counting them in retryCount and failureCount across attempts.
 */
package com.syridor.live.support;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Message;
import android.os.PowerManager;
import android.os.Process;
import android.os.WorkSource;
import android.text.TextUtils;

import com.os.libclean.R;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownloadTask implements java.lang.Runnable {

    public final static String POST_PARAMS = "post_params";

    /**
     * Thresholds used by attemptDownload: failureCount above 20 ends the download, and retryCount
     * picks the backoff, so 1 gives 2 s, 2 gives 4 s, 3 through 16 give 8 s, 17 through 19 give 60
     * s, and 20 or more ends the download.
     */
    private static final int MAX_FAILURES = 20;
    private static final int MAX_RETRIES = MAX_FAILURES - 1;
    private static final int BACKOFF_STEP_LIMIT = 3;
    private static final int SHORT_RETRY_LIMIT = 16;
    private final Context context;
    /**
     * Raised by shouldRetry for network and server errors and reset to zero in copyStream once a
     * response body starts streaming, so the backoff restarts after any attempt that reached the
     * body.
     */
    private int retryCount;
    /**
     * Raised by shouldRetry for statuses 412, 489 and 498 and never reset, so it bounds those
     * failures over the whole life of this task.
     */
    private int failureCount;
    private boolean onlyWifi;

    private String url;
    private String fileName;

    /**
     * Replaced at the start of every attempt; notifyComplete takes its filePath, and run reads the
     * last one after the loop to decide whether to delete the file.
     */
    private DownloadInfo state;
    private static final String LOG_TAG = DownloadTask.class.getSimpleName();
    private final ProgressTracker progressTracker;
    private final NetworkMonitor networkMonitor;
    /**
     * Holds only the most recently sent message; each send method overwrites it.
     */
    private Message pendingMessage;
    /**
     * Shared by every task instance; stream closing and disconnecting run one after another on
     * this single background thread, so the download thread does not block on them.
     */
    private static final ExecutorService disconnectExecutor = Executors.newSingleThreadExecutor();


    public DownloadTask(Context context, String url, String fileName, boolean onlyWifi) {
        // Falls back to the application-wide context when none is given, because getString and the
        // power service lookup in run both need one.
        this.context = context != null ? context : AppContext.getContext();
        progressTracker = new ProgressTracker();
        networkMonitor = NetworkMonitor.getInstance();
        this.url = url;
        this.fileName = fileName;
        this.onlyWifi = onlyWifi;
    }

    /**
     * Called only for a 200 response: validates the headers and records the length, creates the
     * target file, then checks the network again before downloadToFile starts reading the body.
     */
    private void handleOkResponse(DownloadInfo wp, HttpURLConnection conn)
            throws DownloadException {
        readHeaders(wp, conn);
        DownloadUtils.createDownloadFile(wp, progressTracker);
        waitForNetwork();
    }

    /**
     * Rebuilds the URL character by character, percent-encoding as UTF-8 each character that
     * UrlUtils.needsEncoding flags, so a flagged 'é' becomes %C3%A9; any exception, including a
     * malformed result, returns the input URL unchanged.
     */
    private URL encodeUrl(URL url) {
        try {
            String urlString = url.toString();
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < urlString.length(); i++) {
                char c = urlString.charAt(i);
                if (UrlUtils.needsEncoding(c)) {
                    sb.append(URLEncoder.encode(String.valueOf(c), "utf-8"));
                } else {
                    sb.append(c);
                }
            }
            return new URL(sb.toString());
        } catch (Exception e) {
            e.printStackTrace();
            return url;
        }
    }

    /**
     * Copies Content-Disposition, Content-Location, content type and length from the response onto
     * the DownloadInfo, and rejects responses whose size cannot be known; sendHeadersMessage posts
     * the full header map first.
     */
    private void readHeaders(DownloadInfo wp, HttpURLConnection conn)
            throws DownloadException {
        if (CancelChecker.isCancelled(wp, conn)) {
            return;
        }
        Map<String, List<String>> headers = conn.getHeaderFields();
        sendHeadersMessage(headers);
        wp.contentDisposition = conn.getHeaderField("Content-Disposition");
        wp.contentLocation = conn.getHeaderField("Content-Location");
        // The content type is taken from the response only when the DownloadInfo does not already
        // carry one; an HTML body is thrown as status 195, which shouldRetry turns into a final
        // network error.
        if (wp.contentType == null) {
            wp.contentType = DownloadUtils.normalizeMimeType(conn.getContentType());
            if ("text/html".equals(wp.contentType)) {
                throw new DownloadException(195, "waiting_for_network");
            }
        }
        String transferEncoding = conn.getHeaderField("Transfer-Encoding");
        // When Transfer-Encoding is present, Content-Length is ignored and the length becomes -1;
        // the -1 default passed to getHeaderLong covers a missing header.
        if (transferEncoding == null) {
            wp.contentLength = DownloadUtils.getHeaderLong(conn, "Content-Length", -1L);
        } else {
            Logger.info(LOG_TAG, "Ignoring Content-Length since Transfer-Encoding is also defined");
            wp.contentLength = -1;
        }
        wp.totalLength = wp.contentLength;
        // An unknown length is accepted only for chunked transfer, where the end of the stream
        // marks completion; otherwise the file is removed and 489 is thrown, which counts toward
        // failureCount and retries.
        if (wp.totalLength == -1 && (transferEncoding == null || !transferEncoding.equalsIgnoreCase("chunked"))) {
            if (!TextUtils.isEmpty(wp.filePath)) {
                File file = new File(wp.filePath);
                if (file.exists()) {
                    boolean deleted = file.delete();
                    if (!deleted) {
                        throw new DownloadException(492, "The file can not be deleted!");
                    }
                }
            }
            throw new DownloadException(489, "don't know size" +
                    " of this download, giving up");
        }
    }

    /**
     * Every notification has the same shape, a DownloadMessage with this task's url and a type
     * sent as message 23 to the CleanDataManager handler; start uses type 1, progress 2, errors 3,
     * completion 4 and headers 5.
     */
    private void sendStartMessage() {
        DownloadMessage downloadMessage = new DownloadMessage();
        downloadMessage.url = url;
        downloadMessage.type = 1;
        pendingMessage = CleanDataManager.getInstance().getHandler().obtainMessage(23);
        pendingMessage.obj = downloadMessage;
        pendingMessage.sendToTarget();
    }

    private void sendHeadersMessage(Map<String, List<String>> headers) {
        DownloadMessage downloadMessage = new DownloadMessage();
        downloadMessage.url = url;
        downloadMessage.type = 5;
        downloadMessage.headers = headers;
        pendingMessage = CleanDataManager.getInstance().getHandler().obtainMessage(23);
        pendingMessage.obj = downloadMessage;
        pendingMessage.sendToTarget();
    }

    /**
     * Writes one buffer to the file and keeps ProgressTracker in step: the tracker is advanced by
     * the chunk size first and rewound if the write fails, and a failed second write ends the
     * attempt with 492.
     */
    private void writeChunk(DownloadInfo wp, byte[] data, int bytesWrite, OutputStream entityOutput) throws DownloadException {

        if (CancelChecker.isCancelled(wp, entityOutput)) {
            return;
        }
        long length = bytesWrite;
        progressTracker.advance(wp.filePath, length);


        File file = new File(wp.filePath);
        // Checked before every chunk, so a file deleted during the download stops the attempt with
        // 498, which counts toward failureCount and retries from scratch.
        if (!file.exists()) {
            throw new DownloadException(498, "The file is deleted");
        }

        // On a failed write, rewind the tracker and try once more
        boolean append = false;
        while (true) {
            try {
                entityOutput.write(data, 0, bytesWrite);
                break;
            } catch (IOException e) {
                if (append) {
                    throw new DownloadException(492, "Failed to write data: " + e);
                }
                progressTracker.rewind(wp.filePath, length);
                append = true;
            }
        }

    }

    /**
     * Runs one attempt and returns true when run should call it again. Status 702 after more than
     * 20 counted failures and 499 after too many retries are thrown here, and they fall into
     * shouldRetry's default case, which reports a final error.
     */
    @SuppressLint("NewApi")
    private boolean attemptDownload() {
        try {
            // Each attempt starts with a new DownloadInfo, so byte and redirect counts do not
            // carry over between attempts.
            state = new DownloadInfo(url, fileName);
            // state 初始化
            if (failureCount > MAX_FAILURES) {
                throw new DownloadException(702,
                        "This download couldn't be completed because" +
                                " there were too many dels");
            } else {
                if (retryCount > 0) {
                    long timeout;

                    if (retryCount < BACKOFF_STEP_LIMIT) {
                        timeout = (1 << retryCount) * 1000;
                    } else if (retryCount <= SHORT_RETRY_LIMIT) {
                        timeout = 8000;
                    } else {
                        if (retryCount > MAX_RETRIES) {
                            throw new DownloadException(499, "This download couldn't be " +
                                    "completed because there were too many retries");
                        }
                        timeout = 60000;
                    }

                    // Waiting on this object's monitor acts as an interruptible sleep; a notify on
                    // the task would end it early, and an interrupt is only logged before the
                    // attempt goes on.
                    synchronized (this) {
                        try {
                            wait(timeout);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            // Reaching notifyComplete means connectWithRedirects returned without an exception,
            // and returning false tells run the download is finished.
            connectWithRedirects(state);
            notifyComplete();
            return false;
        } catch (DownloadException ex) {
            int status = ex.getStatus();
            return shouldRetry(status, ex);
        } catch (Throwable ex) {
            // Any other throwable, including runtime errors, is treated as status 491, which
            // shouldRetry's default case reports as final error 194.
            return shouldRetry(491, ex);
        }
    }

    private String getString(int resId) {
        return context.getString(resId);
    }

    /**
     * Check that we got as many bytes as we expected (if we knew how many to
     * expect in the first place).
     */
    private void checkContentLength(DownloadInfo wp)
            throws DownloadException {
        if (CancelChecker.isCancelled(wp)) {
            return;
        }
        // A length of -1 skips the check; otherwise any difference fails, so 900 bytes read
        // against a Content-Length of 1000 deletes the file and throws 489.
        boolean lengthMismatched = (wp.contentLength != -1)
                && (wp.bytes != wp.contentLength);

        if (lengthMismatched) {
            if (!TextUtils.isEmpty(wp.filePath)) {
                File file = new File(wp.filePath);
                if (file.exists()) {
                    boolean deleted = file.delete();
                    if (!deleted) {
                        throw new DownloadException(492, "The file can not be deleted!");
                    }
                }
            }
            throw new DownloadException(489, "mismatched content length; " +
                    "unable to resume");
        }
    }

    /**
     * Transfer as many bytes as possible from the inputStream to the
     * outputStream.
     */
    private void copyStream(DownloadInfo wp, InputStream entityInput,
                            OutputStream entityOutput) throws DownloadException {


        if (CancelChecker.isCancelled(wp, entityInput, entityOutput)) {
            return;
        }

        // Getting this far means the server answered and the body is open, so the backoff counter
        // starts over.
        retryCount = 0;
        byte[] data = new byte[4096];
        int bytesRead = 0;
        boolean append = false;
        // Loops until readChunk returns -1. Each chunk is checked for network, written, added to
        // wp.bytes and possibly reported, in that order, so bytes counts only data that reached
        // the file.
        for (; ; ) {
            bytesRead = readChunk(data, entityInput);
            if (bytesRead == -1) { // success, end of stream already reached
                checkContentLength(wp);
                return;
            }
            waitForNetwork();

            if (append == false) {
                append = true;
            }
            writeChunk(wp, data, bytesRead, entityOutput);
            wp.bytes += bytesRead;
            sendProgress(wp);
        }
    }

    /**
     * Connect, following redirects, and download the response body.
     */
    private void connectWithRedirects(DownloadInfo wp) throws DownloadException {
        if (wp == null) {
            return;
        }

        wp.deleteIfNeeded();
        // Every attempt starts from an empty file: an existing file at filePath is removed, and a
        // failed delete stops with 492.
        deleteFileIfExists(wp.filePath);
        // Returns early when the byte count already equals totalLength, in which case
        // attemptDownload goes straight to notifyComplete.
        if (wp.bytes == wp.totalLength) {
            return;
        }
        // redirectCount is compared before it is incremented, so the loop stops once it has
        // reached 5 and then throws 497; each redirect case continues the loop with the new URL.
        while (wp.redirectCount++ < 5) {
            HttpURLConnection urlConnection = null;
            try {
                waitForNetwork();
                // The current URL, including any redirect target, is re-encoded before each
                // connection.
                wp.currentUrl = encodeUrl(wp.currentUrl);
                urlConnection = (HttpURLConnection) wp.currentUrl.openConnection();
                // Redirects are handled by the switch below, so they count against the limit and
                // every new URL passes through encodeUrl; both timeouts are 20 s.
                urlConnection.setInstanceFollowRedirects(false);
                urlConnection.setConnectTimeout(20000);
                urlConnection.setReadTimeout(20000);

                setRequestHeaders(urlConnection);


                int responseCode = urlConnection.getResponseCode();

                switch (responseCode) {
                    case HttpURLConnection.HTTP_OK:
                        handleOkResponse(wp, urlConnection);
                        downloadToFile(wp, urlConnection);
                        return;
                    // A 206 answers a range that setRequestHeaders never asks for, so the file is
                    // dropped and 489 starts a fresh counted attempt.
                    case HttpURLConnection.HTTP_PARTIAL:
                        if (!TextUtils.isEmpty(wp.filePath)) {
                            File file = new File(wp.filePath);
                            if (file.exists()) {
                                boolean deleted = file.delete();
                                if (!deleted) {
                                    throw new DownloadException(492, "The file can not be deleted!");
                                }
                            }
                        }
                        throw new DownloadException(489,
                                "Expected OK, but received partial");
                    case 307:
                    case HttpURLConnection.HTTP_MOVED_PERM:
                    case HttpURLConnection.HTTP_MOVED_TEMP:
                    case HttpURLConnection.HTTP_SEE_OTHER:
                        // Location is resolved against the current URL, so relative targets work;
                        // a malformed one becomes status 400, which is retried with backoff.
                        String location = urlConnection.getHeaderField("Location");
                        try {
                            wp.currentUrl = new URL(wp.currentUrl, location);
                            continue;
                        } catch (MalformedURLException e) {
                            throw new DownloadException(400, e);
                        }
                    case HttpURLConnection.HTTP_NOT_FOUND:
                        throw new DownloadException(404, "The server has not found anything matching the requested URI");
                    case HttpURLConnection.HTTP_PRECON_FAILED:
                        if (!TextUtils.isEmpty(wp.filePath)) {
                            File file = new File(wp.filePath);
                            if (file.exists()) {
                                boolean deleted = file.delete();
                                if (!deleted) {
                                    throw new DownloadException(492, "The file can not be deleted");
                                }
                            }
                        }
                        throw new DownloadException(HttpURLConnection.HTTP_PRECON_FAILED, "The precondition " +
                                "given in one or more of the request header fields evaluated to false when it was tested on the server");

                    case HttpURLConnection.HTTP_UNAVAILABLE:
                        throw new DownloadException(503,
                                urlConnection.getResponseMessage());
                    case HttpURLConnection.HTTP_INTERNAL_ERROR:
                        throw new DownloadException(500,
                                urlConnection.getResponseMessage());
                    case 416:
                        if (!TextUtils.isEmpty(wp.filePath)) {
                            File file = new File(wp.filePath);
                            if (file.exists()) {
                                boolean deleted = file.delete();
                                if (!deleted) {
                                    throw new DownloadException(492, "The file can not be deleted!");
                                }
                            }
                        }
                        throw new DownloadException(489, "Requested range not satisfiable");
                    default:
                        throw new DownloadException(responseCode, "Unhandled HTTP response: " + responseCode);
                }
            } catch (IOException e) {
                // Connection and I/O failures, timeouts included, become 495, which shouldRetry
                // retries with backoff.
                throw new DownloadException(495, e);
            } finally {
                // Runs on every exit from an iteration, including the continue after a redirect,
                // so each connection is queued for disconnection on the shared executor.
                final HttpURLConnection finalUrlConnection = urlConnection;
                disconnectExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        if (finalUrlConnection != null) {
                            finalUrlConnection.disconnect();
                        }
                    }
                });
            }
        }
        throw new DownloadException(497, "Too many redirects");
    }

    private void notifyError(int status, String error) {


        // Only the final statuses 490 and 194 produce a message; any other status returns without
        // notifying. The registered callbacks for this url and fileName are removed before the
        // type 3 message is sent.
        if (status == 490 || status == 194) {
            DownloadCallbackManager.getInstance().removeAll(url, fileName);
            DownloadMessage downloadMessage = new DownloadMessage();
            downloadMessage.url = url;
            downloadMessage.type = 3;
            downloadMessage.errorCode = status;
            downloadMessage.errorMessage = error;

            pendingMessage = CleanDataManager.getInstance().getHandler().obtainMessage(23);
            pendingMessage.obj = downloadMessage;
            pendingMessage.sendToTarget();
        }
    }

    /**
     * Removes this download's callbacks, then sends a type 4 message carrying the file path of the
     * last attempt.
     */
    private void notifyComplete() {


        DownloadCallbackManager.getInstance().removeAll(url, fileName);
        DownloadMessage downloadMessage = new DownloadMessage();
        downloadMessage.url = url;
        downloadMessage.type = 4;
        downloadMessage.path = state.filePath;
        pendingMessage = CleanDataManager.getInstance().getHandler().obtainMessage(23);
        pendingMessage.obj = downloadMessage;
        pendingMessage.sendToTarget();
    }


    private void deleteFileIfExists(String path) throws DownloadException {
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            if (file.exists()) {
                boolean deleted = file.delete();
                if (!deleted) {
                    throw new DownloadException(492, "The file can not be deleted!");
                }
            }
        }
    }

    /**
     * Returns -1 for a null stream as well as at end of stream, so copyStream treats both as
     * completion.
     */
    private int readChunk(byte[] data, InputStream entityStream) throws DownloadException {
        if (entityStream == null) {
            return -1;
        }
        try {
            return entityStream.read(data);
        } catch (IOException ex) {
            // A read that fails with "unexpected end of stream" counts as a normal end; when the
            // length is known, checkContentLength then catches a body that was cut short.
            if ("unexpected end of stream".equals(ex.getMessage())) {
                return -1;
            }
            throw new DownloadException(495, "Failed reading response: " + ex, ex);
        }
    }


    /**
     * Maps a status to retry or stop and returns true to retry. Stop cases rewrite the status to
     * 194 with a string resource message, or to 490 for 404, and notify. 412, 489 and 498 retry
     * but add to failureCount, which attemptDownload bounds.
     */
    private boolean shouldRetry(int error, Throwable ex) {
        boolean retry = true;
        String errorMsg = "";
        switch (error) {
            case 195:
                errorMsg = getString(R.string.item_net_error);
                error = 194;
                retry = false;
                break;
            case 400:
            case 495:
            case 503:
            case 500:
                // These keep retrying; attemptDownload gives up once the retry count is too high
                if (++retryCount > 2) {
                    error = 197;
                    errorMsg = getString(R.string.item_retry);
                }
                break;
            case 404:
                retry = false;
                error = 490;
                break;
            case 412:
                error = 192;
                failureCount++;
                break;
            case 489:
                failureCount++;
                break;
            case 492:
                errorMsg = getString(R.string.item_file_error);
                error = 194;
                retry = false;
                break;
            case 498:
                failureCount++;
                break;
            case 198:
                retry = false;
                errorMsg = getString(R.string.item_space_error);
                error = 194;
                break;
            case 196:
                errorMsg = getString(R.string.item_queued_for_wifi);
                error = 194;
                retry = false;
                break;
            case 497:
                error = 194;
                retry = false;
                errorMsg = getString(R.string.item_redirect_error);
                break;
            default:
                error = 194;
                retry = false;
                break;
        }
        // Only a 404 reaches 490 here, and marking the state failed makes run delete the file
        // after the loop.
        if (error == 490) {
            state.failed = true;
        }
        if (!retry) {
            notifyError(error, errorMsg);
        }
        return retry;
    }

    /**
     * Opens the response body and the target file and streams one into the other through
     * copyStream; the file is flushed, synced and closed afterwards even when copying throws.
     */
    private void downloadToFile(DownloadInfo wp, HttpURLConnection conn) throws DownloadException {
        FileOutputStream entityOutput = null;
        InputStream entityInput = null;
        FileDescriptor fd = null;
        if (CancelChecker.isCancelled(wp, conn)) {
            return;
        }


        try {
            try {
                entityInput = conn.getInputStream();
            } catch (IOException e) {
                throw new DownloadException(495, e);
            }
            try {
                // Opened in append mode, so writing continues after whatever createDownloadFile
                // left in the file.
                entityOutput = new FileOutputStream(wp.filePath, true);
                fd = entityOutput.getFD();
            } catch (IOException e) {
                throw new DownloadException(492, e);
            }
            //这个操作是阻塞任务的
            copyStream(wp, entityInput, entityOutput);
        } finally {
            try {
                if (entityOutput != null) {
                    // Flush, then sync the descriptor so written data reaches storage, then close;
                    // an I/O error at this stage is only logged.
                    entityOutput.flush();
                }

                if (null != fd) {
                    fd.sync();
                }
                if (null != entityOutput) {
                    entityOutput.close();
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
            final InputStream input = entityInput;
            // The response stream is closed on the shared executor rather than on this thread.
            disconnectExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    if (input != null) {
                        try {
                            input.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });


        }
    }

    private void setRequestHeaders(HttpURLConnection urlConnection) {


        if (urlConnection == null) {
            return;
        }
        // A User-Agent already set on the connection is kept; otherwise Constants.USER_AGENT is
        // added.
        String userAgent = urlConnection.getRequestProperty("User-Agent");
        if (userAgent == null) {
            urlConnection.addRequestProperty("User-Agent", Constants.USER_AGENT);
        }
        // Asks for an unencoded body, so the bytes counted in wp.bytes are the same bytes that
        // Content-Length describes.
        urlConnection.setRequestProperty("Accept-Encoding", "identity");
    }

    /**
     * Checks connectivity, waiting up to 3 s and then 2 s more and rechecking through
     * NetworkMonitor after each wait. A missing connection gives 195, and a non-Wi-Fi connection
     * while onlyWifi is set gives 196; shouldRetry treats both as final.
     */
    private void waitForNetwork() throws DownloadException {
        NetworkInfo info = NetworkUtils.getInstance().getActiveNetworkInfo();
        if (info == null || !info.isConnectedOrConnecting()) {
            synchronized (this) {
                try {
                    wait(3 * 1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            info = networkMonitor.getNetworkInfo();
            if (info == null || !info.isConnectedOrConnecting()) {
                synchronized (this) {
                    try {
                        wait(2 * 1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                info = networkMonitor.getNetworkInfo();
                if (info == null || !info.isConnectedOrConnecting()) {
                    throw new DownloadException(195, "waiting_for_network");
                }

                if (onlyWifi && ConnectivityManager.TYPE_WIFI != info.getType()) {
                    throw new DownloadException(196, "queued_for_wifi");
                }
            } else {
                if (onlyWifi && ConnectivityManager.TYPE_WIFI != info.getType()) {
                    throw new DownloadException(196, "queued_for_wifi");
                }
            }
        } else {
            if (onlyWifi && ConnectivityManager.TYPE_WIFI != info.getType()) {
                throw new DownloadException(196, "queued_for_wifi");
            }
        }
    }


    /**
     * Reports progress once more than 20 KB arrived and more than 50 ms passed
     * since the last report.
     */
    private void sendProgress(DownloadInfo wp) {
        if (wp == null) {
            return;
        }
        long now = System.currentTimeMillis();
        long currentBytes = wp.bytes;
        // Both thresholds are strict: with the last report at 0 bytes and 0 ms, exactly 20480
        // bytes sends nothing, while 24576 bytes at 60 ms sends a type 2 message and moves both
        // marks.
        if (currentBytes - wp.lastReportedBytes > 20480L
                && now - wp.lastReportTime > 50L) {
            wp.lastReportedBytes = currentBytes;
            wp.lastReportTime = now;
            DownloadMessage downloadMessage = new DownloadMessage();
            downloadMessage.url = url;
            downloadMessage.type = 2;
            downloadMessage.bytes = wp.bytes;
            downloadMessage.total = wp.totalLength;
            pendingMessage = CleanDataManager.getInstance().getHandler().obtainMessage(23);
            pendingMessage.obj = downloadMessage;
            pendingMessage.sendToTarget();
        }
    }


    @Override
    @SuppressLint("NewApi")
    public void run() {

        Process.setThreadPriority(Process.THREAD_PRIORITY_FOREGROUND);
        sendStartMessage();
        boolean finished = false;
        boolean connected = false;
        // Without a connected network at the start, the task reports 194 and returns before taking
        // a wake lock or creating any state.
        NetworkInfo info = networkMonitor.getNetworkInfo();
        if (info != null) {
            if (info.isConnected()) {
                connected = true;
            }
        }


        if (!connected) {
            notifyError(194, getString(R.string.item_net_error));
            return;
        }
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock wakeLock = null;
        try {
            // The partial wake lock keeps the CPU running across all attempts, including backoff
            // waits, and finally releases it however the loop ends.
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, LOG_TAG);
            wakeLock.setWorkSource(new WorkSource());
            wakeLock.acquire();
            while (!finished) {
                // attemptDownload returns true to retry, so the loop ends at its first false.
                finished = !attemptDownload();
            }
        } finally {


            if (null != wakeLock) {
                wakeLock.release();
            }

            //内容清理
            if (null != state && state.failed && !TextUtils.isEmpty(state.filePath)) {
                File file = new File(state.filePath);
                if (file.exists()) {
                    file.delete();
                }
            }
        }
    }
}
