/*
 * Wraps ApiServer in a JUnit rule: before creates a temporary state folder and starts the server
 * on DEFAULT_PORT with that folder as its root, and after stops the server and deletes the folder.
 */
package com.syridor;

import org.junit.rules.ExternalResource;
import org.junit.rules.TemporaryFolder;

import java.io.IOException;

import stubs.server.ApiServer;

/**
 * The app's API stand-in on its default port around each test, over a fresh state folder:
 * {@code @Rule public ApiStandIn api = new ApiStandIn();}. A test may stop it (the server is down)
 * and start it again.
 */
public class ApiStandIn extends ExternalResource {

    private final TemporaryFolder state = new TemporaryFolder();
    private ApiServer server;

    @Override
    protected void before() throws Throwable {
        state.create();
        start();
    }

    @Override
    protected void after() {
        stop();
        state.delete();
    }

    public void start() throws IOException {
        server = ApiServer.start(ApiServer.DEFAULT_PORT, state.getRoot());
    }

    /**
     * Tolerates a server that is already stopped; a later start creates a new server over the same
     * state folder.
     */
    public void stop() {
        if (server != null) server.stop();
        server = null;
    }

    /**
     * Null while the server is stopped.
     */
    public ApiServer server() {
        return server;
    }
}
