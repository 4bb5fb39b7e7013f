package com.obtanex.comm;

import android.os.AsyncTask;

import com.dorravo.architecture.utilities.Logger;
import com.dorravo.architecture.services.SyncManager;

/**
 * Requests a sync of a {@link SyncManager} from an asynchronous task.
 */
public final class ServiceTask extends AsyncTask<SyncManager,Integer,Boolean>
{
    /**
     * {@inheritDoc}
     */
    @Override
    protected final Boolean doInBackground(SyncManager... params)
    {
    	// Runs on the worker thread; the result is always true, so callers cannot tell from it
    	// whether the sync failed.
    	return runTasks(params);
    }
    
    /**
     * Requests a sync on the first manager; failures are logged.
     * @param params The sync managers; only the first one is used.
     * @return Always true.
     */
    private static Boolean runTasks(SyncManager...params)
    {
        try
        {
            // Only the first manager is used; calling with no arguments throws inside the try and
            // is only logged.
            params[0].requestSync();
        }
        catch(Exception e)
        {
            // The exception message may be null; only the message is logged, not the stack trace.
            Logger.getInstance().log(e.getMessage());
        }
        
        return true;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    protected final void onCancelled()
    {
        super.onCancelled();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected final void onPostExecute(Boolean result)
    {
        super.onPostExecute(result);
        // The message is built but never logged or returned.
        String message = "onPostExecute(): " + result;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected final void onPreExecute()
    {
        super.onPreExecute();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected final void onProgressUpdate(Integer... values)
    {
        super.onProgressUpdate(values);
        // Reading values[0] throws if progress is published with no values.
        String message = "onProgressUpdate(): " + values[0];
    }

}
