/*
 * Lists the events the sync process reports: initialization stages, sync start and end, transfers
 * and errors.
 */
package com.dorravo.architecture.utilities;

/**
 * Events reported by the sync service to its listeners.
 */
public enum SyncEvent {
	InitializationRequested,
	InitializationStarted,
	InitializationEnded,
	InitializationFailed,
	SyncStarted,
	SyncEnded,
	Download,
	Upload,
	Error
}
