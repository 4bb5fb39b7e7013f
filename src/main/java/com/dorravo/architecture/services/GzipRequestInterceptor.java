/*
 * Adds Accept-Encoding: gzip to each outgoing request unless the request already carries an
 * Accept-Encoding header, which is then left as it is.
 */
package com.dorravo.architecture.services;

import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.protocol.HttpContext;

/**
 * Asks the server for gzip-compressed responses.
 */
public final class GzipRequestInterceptor implements HttpRequestInterceptor
{
    public final void process(HttpRequest request, HttpContext context)
    {
        if (!request.containsHeader("Accept-Encoding"))
            request.addHeader("Accept-Encoding", "gzip");
    }
}//EOC
