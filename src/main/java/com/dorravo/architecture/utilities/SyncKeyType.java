/*
 * Lists the three ways outgoing messages can be ordered and keyed.
 */
package com.dorravo.architecture.utilities;

/**
 * How outgoing messages are ordered and keyed during sync.
 */
public enum SyncKeyType {
	MESSAGE_SEQUENCE,
	RELATIONSHIP_KEY,
	TRANSACTION_INDEPENDENT
}
