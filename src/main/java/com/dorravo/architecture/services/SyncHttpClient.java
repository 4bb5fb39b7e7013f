/*
 * Builds the Apache HTTP client used for sync. It fixes the timeouts, the buffer size and a user
 * agent taken from the app's package info, and adds interceptors for gzip requests and responses.
 */
package com.dorravo.architecture.services;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;

public final class SyncHttpClient 
{
	private final HttpClient client;
	HttpResponse lastResponse = null;
	HttpHost lastHost = null;
	
    public SyncHttpClient(Context ctx)
    {
        BasicHttpParams params = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(params, 5000);
        // Connecting may take up to 5 seconds, and each read may then wait up to 40 seconds for
        // data from the server.
        HttpConnectionParams.setSoTimeout(params, 40000);
        HttpConnectionParams.setSocketBufferSize(params, 8192);
        HttpProtocolParams.setUserAgent(params, buildUserAgent(ctx));

        DefaultHttpClient dhc = new DefaultHttpClient(params);
        dhc.addRequestInterceptor(new GzipRequestInterceptor());
        dhc.addResponseInterceptor(new GzipResponseInterceptor());
        client = dhc;
    }//EOM

    private static String buildUserAgent(Context ctx)
    {
        try
        {
            PackageInfo info = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
            // For example, versionName 2.1 and versionCode 21 yield pkg/2.1 (21) (gzip).
            return info.packageName + "/" + info.versionName + " (" + info.versionCode + ") (gzip)";
        }
        catch (PackageManager.NameNotFoundException ignored)
        {
            // When the package lookup fails, a null user agent is passed on to the params.
            return null;
        }
    }//EOM

}//EOC
