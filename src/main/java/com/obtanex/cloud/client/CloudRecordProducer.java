package com.obtanex.cloud.client;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.zip.GZIPOutputStream;

import org.apache.http.entity.ContentProducer;

/**
 * Writes the request content to the server, gzipped when compression is enabled.
 */
final class CloudRecordProducer implements ContentProducer {
	final CloudClient config;
	String content;
	
	/**
	 * A null body is replaced with an empty JSON object, so writeTo always sends valid JSON.
	 */
	public CloudRecordProducer(CloudClient config, String contentDef) {
		this.config = config;
		if (contentDef == null)
			this.content = "{}";
		else 
			this.content = contentDef;
	}
	
	public final void writeTo(final OutputStream outstream) throws IOException {
		Writer writer;
		GZIPOutputStream gout = null;
		if (config.compressRequests) {
			gout  = new GZIPOutputStream(outstream);
			writer = new OutputStreamWriter(gout, "UTF-8");
		} else {
			writer = new OutputStreamWriter(outstream, "UTF-8");
		}

		if (config.debuggable) {
			String message = "CloudRecordProducer.writeTo: output " + content;
		}
		writer.write(content);

		// Flushes and finishes any gzip stream; the writer is not closed, so
		// the stream stays open for the caller.
		writer.flush();
		if (gout != null)
			gout.finish();
	}
}
