package com.draterio.mworkorder;

import org.junit.After;
import org.junit.Before;

import stubserver.StubServer;

/** Base of the tests that talk to the server: a fresh stand-in server on loopback for each test. */
public abstract class ServerTest {

    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }
}
