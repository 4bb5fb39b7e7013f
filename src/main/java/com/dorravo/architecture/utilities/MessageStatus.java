package com.dorravo.architecture.utilities;

/**
 * Status values of the rows in the message tables.
 */
public enum MessageStatus {
	READY,
	WAITING,
	WAITING_PREVIOUS,
	SENT,
	ERROR
}
