/*
 * Keeps the application context in a static field for code that has no Context of its own. At
 * startup it binds to MetrixIntentService so that the sync listener the subclass creates is
 * registered once the service is up.
 */
package com.dorravo.architecture.app;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.dorravo.architecture.services.MetrixIntentService;
import com.dorravo.architecture.services.SyncStatusCallback;

/**
 * Base application: holds the application context and registers the app's sync listener with the sync service.
 */
public abstract class BaseApplication extends Application
{
    private static Context appContext;

    public static Context getAppContext()
    {
        return appContext;
    }

    public static Context getContext()
    {
        return appContext;
    }

    public abstract SyncStatusCallback createServiceListener();

    @Override
    public void onCreate()
    {
        super.onCreate();
        // Set before binding, so getAppContext and getContext return this context from here on;
        // before onCreate runs, both return null.
        appContext = getApplicationContext();
        bindService(new Intent(this, MetrixIntentService.class), new ServiceListenerConnection(createServiceListener()), Context.BIND_AUTO_CREATE);
    }
}//EOC
