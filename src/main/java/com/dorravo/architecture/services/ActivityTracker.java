/*
 * Keeps the most recently registered activity in a weak reference, so tracking it never stops that
 * activity from being garbage collected.
 */
package com.dorravo.architecture.services;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Remembers the activity that was started last.
 */
public final class ActivityTracker
{
    private static WeakReference current = new WeakReference(null);

    public static void register(Activity activity)
    {
        current = new WeakReference(activity);
    }
}//EOC
