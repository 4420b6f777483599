/*
 * Sets the server into states a user reaches over several days, and polls conditions while running
 * the main looper. Requests go over plain HTTP to ApiServer on DEFAULT_PORT.
 */
package com.syridor.sign;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Clock;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowLooper;

import stubs.server.ApiServer;

/** Puts the API stand-in into a state a user reaches over days: signed days, a draw made. */
public final class SignServer {
    private SignServer() {
    }

    /**
     * Sends a POST with an empty body and reads the whole response, so the request has completed
     * before returning. HttpURLConnection throws an IOException from getInputStream on an error
     * status, which fails the caller.
     */
    public static void post(String path) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + ApiServer.DEFAULT_PORT + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.getOutputStream().close();
        c.getInputStream().readAllBytes();
        c.disconnect();
    }

    /** Signs in on each of the n days before today, so today is still open. */
    public static void signedDaysBefore(ApiServer server, int n) throws IOException {
        // Oldest day first. For n = 3 the clock is set 3, 2 and then 1 day back, with one sign-in
        // each.
        for (int i = n; i >= 1; i--) {
            server.setClock(Clock.offset(Clock.systemDefaultZone(), Duration.ofDays(-i)));
            post("/a/sign/signIn");
        }
        // Putting the clock back to now leaves today itself unsigned.
        server.setClock(Clock.systemDefaultZone());
    }

    /**
     * Up to 400 × 25 ms, about 10 s. Returns without failing on timeout, so the caller's own
     * assertion reports the problem.
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
    }
}
