/*
 * Wraps an HTTP entity so that its content is read through gzip decompression, and reports the
 * content length as unknown.
 */
package com.dorravo.architecture.services;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpEntity;
import org.apache.http.entity.HttpEntityWrapper;

final class GzipHttpEntity extends HttpEntityWrapper
{
    public GzipHttpEntity(HttpEntity entity)
    {
        super(entity);
    }

    @Override
    public final InputStream getContent() throws IOException
    {
        return new GZIPInputStream(wrappedEntity.getContent());
    }

    @Override
    public final long getContentLength()
    {
        // A negative length means unknown. The wrapped entity's length counts compressed bytes,
        // not the bytes getContent yields.
        return -1;
    }
}//EOC
