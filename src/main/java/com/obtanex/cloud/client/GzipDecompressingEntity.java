/*
 * Wraps an HTTP entity so that reading its content passes through a gzip decompressor over the
 * wrapped entity's stream.
 */
package com.obtanex.cloud.client;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpEntity;
import org.apache.http.entity.HttpEntityWrapper;

/**
 * An entity wrapper for decompressing gzipped request results
 */
final class GzipDecompressingEntity extends HttpEntityWrapper {
	
    public GzipDecompressingEntity(final HttpEntity entity) {
        super(entity);
    }
    
    @Override
    public final InputStream getContent() throws IOException {
    	return new GZIPInputStream(wrappedEntity.getContent());
    }
    
    public final long getContentLength() {
        // The decompressed size is unknown until the stream is read, so -1 reports an unknown
        // length.
        return -1;
    }
}
