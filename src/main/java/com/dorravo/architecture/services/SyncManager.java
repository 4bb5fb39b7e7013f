/*
 * Runs sync passes one at a time across all instances and reports progress to a logger and to
 * registered callbacks. requestSync counts a request and enters runSyncLoop, which takes the
 * static semaphore without waiting, calls performSync, and repeats while new requests arrived
 * during the pass. notifyStatus condenses each message before logging it and passing it to
 * callbacks.
 */
package com.dorravo.architecture.services;

import com.dorravo.architecture.utilities.AppState;
import com.dorravo.architecture.utilities.Logger;
import com.dorravo.architecture.utilities.StringUtils;
import com.dorravo.architecture.utilities.SyncEvent;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicInteger;

public class SyncManager 
{
    /**
     * This flag is static, so every SyncManager shares it, and a sync in one makes the loop of any
     * other exit.
     */
    private static boolean syncing = false;
    private static final Semaphore syncSemaphore = new Semaphore(1);
	private boolean running = false;
	/**
	 * Incremented once per request; the loop compares it before and after a pass to detect
	 * requests made while that pass ran.
	 */
	final AtomicInteger requestCount = new AtomicInteger(0);
    protected MetrixIntentService service;
    protected SyncHttpClient httpClient;
    protected Map callbacks;
    public int count;
    public String message;
    public String tag;
 
    public SyncManager(MetrixIntentService serviceContext)
    {
    	service = serviceContext;
    	httpClient = new SyncHttpClient(serviceContext);
    }//EOM
    
	private synchronized void setSyncing(boolean value) {
        syncing = value;
    }//EOM
    
	// overridden by subclasses to do the actual sync work
	protected void performSync() {
	}
	
    protected final void notifyStatus(SyncEvent event, String statusValue)
    {
        if (!StringUtils.isNullOrEmpty(statusValue))
        {
            // Messages over 100 characters are cut unless they are errors or contain perform_. A
            // message holding perform_get_ifs_ is instead reduced to its entity name:
            // ...perform_get_ifs_customer_result"... becomes <ifs_entity>customer</ifs_entity>.
            if (statusValue.length() > 100 && !statusValue.contains("perform_") && event != SyncEvent.Error) {
            	statusValue = statusValue.substring(0, 100);
            }
            else if (statusValue.contains("perform_get_ifs_"))
            {
            	int start = statusValue.indexOf("perform_get_ifs_")+"perform_get_ifs_".length();
            	int endEntity = statusValue.indexOf("_result\"", start);
            	if (endEntity >= 0) {
            		String entityName = statusValue.substring(start, endEntity);
            		statusValue = "<ifs_entity>"+entityName+"</ifs_entity>";
            	}
            }
        }
        else statusValue = "";          

        // Errors are not logged here, but they still reach the callbacks.
        if (event != SyncEvent.Error) {
            Logger.getInstance().log(event.toString() + ":" + statusValue);
            @SuppressWarnings("unused")
			String category = "SyncManager:" + event.toString();
        }
        if (callbacks != null) {
        	Collection<SyncCallbackEntry> callbackValues = callbacks.values();
    		for (SyncCallbackEntry cb : callbackValues)
        	{
        		try {
        			// A failing callback is logged and skipped, so the remaining callbacks still
        			// receive the event.
        			cb.callback.onSyncStatus(event, statusValue);
        		} catch (Exception se) {
        			Logger.getInstance().log("Error calling sync status callback"+se.getMessage());
        		}
        	}
        }
    }//EOM
    
    protected final void handleSyncError(Exception ex)
    {
        running = false;
        String message = ex.getMessage();
        // An exception with no message is reported by its toString, which names its class.
        if (StringUtils.isNullOrEmpty(message))
            message = ex.toString();

        notifyStatus(SyncEvent.Error,message);
    }//EOM
    
    public final void runSyncLoop() {
        while(Boolean.parseBoolean(AppState.instance.getValue("EnableSyncProcess").toString()) && !isSyncing())
        {
            int requestedSyncStart = requestCount.get();

            // This call does not block. If another thread holds the permit, this loop exits, and
            // the holder's loop compares request counts after its own pass.
            boolean acquired = syncSemaphore.tryAcquire();
           
            if (!acquired) {
                break;
            }
            
            try
            {
                running = true;
                setSyncing(true);

                notifyStatus(SyncEvent.SyncStarted, "Starting sync...");
                
                performSync();
            }
            catch (Exception ex)
            {
                handleSyncError(ex);
            }
            finally
            {
                // This runs after errors too, so SyncEnded follows SyncStarted even when
                // performSync threw, arriving after the Error event.
                syncSemaphore.release();
                setSyncing(false);
                
                notifyStatus(SyncEvent.SyncEnded, "Finished sync.");
            }
            
            int requestedSyncEnd = requestCount.get();
            // For example, a start of 3 and an end of 4 mean requestSync was called mid-pass, so
            // another pass runs at once.
            boolean shouldDoAnother = requestedSyncEnd > requestedSyncStart;
            
            if (!shouldDoAnother) {
                break;
            }
            Logger.getInstance().log("Do another one straight away because, requestedSyncEnd: " + requestedSyncEnd + " > requestedSyncStart:" + requestedSyncStart);
        }
    }
    
    public final void requestSync()
    {
    	requestCount.incrementAndGet();
    	Logger.getInstance().log("Request new Sync: Total Requests :" + requestCount);
    	// Runs on the caller's thread. If a sync is already underway, the loop returns at once,
    	// and the running pass sees the raised count.
    	runSyncLoop();
    }//EOM
    
    public final synchronized boolean isSyncing() {
        return syncing;
    }//EOM

	public final boolean isRunning() {
		return running;
	}//EOM
}//EOC
