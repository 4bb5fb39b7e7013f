/*
 * Gives library code one place to refer to the app's string resources: each constant copies the
 * matching id from the app's generated R.string class, so library code uses these names while the
 * texts live in the app.
 */
package com.dorravo.architecture;

import com.draterio.mworkorder.R;

/**
 * String resources of the architecture library.
 */
public final class MetrixStrings {
    public static final int Required = R.string.Required;
    public static final int DownloadingMessages = R.string.DownloadingMessages;
    public static final int FoundMessages = R.string.FoundMessages;
    public static final int FailedToProcessMessage = R.string.FailedToProcessMessage;
    public static final int InitializationRequested = R.string.InitializationRequested;
    public static final int InitializationStarted = R.string.InitializationStarted;
    public static final int InitializationEnded = R.string.InitializationEnded;
    public static final int InitializationFailed = R.string.InitializationFailed;
}
