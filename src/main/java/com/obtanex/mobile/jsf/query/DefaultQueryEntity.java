package com.obtanex.mobile.jsf.query;

import com.obtanex.mobile.jsf.message.AbstractMessage;

/**
 * The message used by the client for its requests.
 */
public final class DefaultQueryEntity extends AbstractMessage {
}
