/*
 * Logger compares a level's name with DEBUG to turn debug output on.
 */
package com.dorravo.architecture.utilities;

/**
 * Log levels the user can choose in the application settings.
 */
public enum LogLevel {
	DEBUG,
	INFO
}
