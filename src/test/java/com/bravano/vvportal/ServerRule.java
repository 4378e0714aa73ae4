package com.bravano.vvportal;

import com.bravano.server.BackendServer;

import org.junit.rules.ExternalResource;

/** The backend server stand-in on a free loopback port, with the app's ServerConfig pointed at it. */
public class ServerRule extends ExternalResource {
    public BackendServer server;

    @Override
    protected void before() throws Throwable {
        server = BackendServer.start(0);
    }

    @Override
    protected void after() {
        server.stop();
    }
}
