/*
 * Three connection states, with Unknown for when neither of the others applies.
 */
package com.dorravo.architecture.utilities;

/**
 * Connection state of the sync service to the server.
 */
public enum ConnectionState {
	Connected,
	Disconnected,
	Unknown
}
