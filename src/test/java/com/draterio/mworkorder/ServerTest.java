/*
 * Gives each subclass a freshly started StubServer in the protected server field and stops it
 * after each test, then waits up to 30 seconds (1500 polls of 20 ms) for syncing to end.
 */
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
    public void stopServer() throws InterruptedException {
        server.stop();
        // a sync pass still running would carry its messages on into the next test's database
        for (int i = 0; i < 1500 && AppDriver.syncing(); i++) {
            Thread.sleep(20);
        }
    }
}
