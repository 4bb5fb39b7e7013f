// Stand-in for Google Play services' GooglePlayServicesUtil (real name, as the code uses it); a plain
// stand-in: it always answers that the services are available, so the map screens run.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

public final class GooglePlayServicesUtil {

    /** Result code meaning the services are available. */
    public static final int SUCCESS = 0;

    private GooglePlayServicesUtil() {
    }

    /** Always SUCCESS here. */
    public static int isGooglePlayServicesAvailable(Context context) {
        return SUCCESS;
    }

    /** No error can be fixed by the user here. */
    public static boolean isUserRecoverableError(int errorCode) {
        return false;
    }

    /** A plain dialog that shows the error text. */
    public static Dialog getErrorDialog(int errorCode, Activity activity) {
        return new AlertDialog.Builder(activity).setMessage(getErrorString(errorCode)).create();
    }

    /**
     * Every non-zero code gives UNKNOWN_ERROR_CODE here; the real method names known codes such as
     * SERVICE_MISSING.
     */
    public static String getErrorString(int errorCode) {
        return errorCode == SUCCESS ? "SUCCESS" : "UNKNOWN_ERROR_CODE(" + errorCode + ")";
    }
}
