package com.draterio.mworkorder.system;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import com.draterio.mworkorder.AppDriver;
import com.draterio.mworkorder.R;
import com.dorravo.architecture.database.DatabaseAccess;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ActivationTest {

    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void activationLoadsTheDatabaseAndOpensHome() {
        Activity home = AppDriver.activate(server, "JDOE", "Welcome1");
        assertEquals(com.draterio.mworkorder.Home.class, home.getClass());
        assertEquals("Hello John Doe", ((TextView) home.findViewById(R.id.action_bar_title)).getText().toString());
        assertEquals(server.rows("mobile_separate_work_order").size(),
                Integer.parseInt(DatabaseAccess.queryValue("mobile_separate_work_order", "count(*)", "1=1")));
    }
}
