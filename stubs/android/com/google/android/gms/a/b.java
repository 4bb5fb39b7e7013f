// Stand-in for Google Play services' GooglePlayServicesUtil (shrunk name as the code uses it); a plain
// stand-in: it always answers that the services are available, so the map screens run.
package com.google.android.gms.a;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

public final class b {

    /** Result code meaning the services are available. */
    public static final int SUCCESS = 0;

    private b() {
    }

    /** isGooglePlayServicesAvailable: always SUCCESS here. */
    public static int a(Context context) {
        return SUCCESS;
    }

    /** isUserRecoverableError: no error can be fixed by the user here. */
    public static boolean c(int errorCode) {
        return false;
    }

    /** getErrorDialog: a plain dialog that shows the error text. */
    public static Dialog a(int errorCode, Activity activity) {
        return new AlertDialog.Builder(activity).setMessage(a(errorCode)).create();
    }

    /** getErrorString. */
    public static String a(int errorCode) {
        return errorCode == SUCCESS ? "SUCCESS" : "UNKNOWN_ERROR_CODE(" + errorCode + ")";
    }
}
