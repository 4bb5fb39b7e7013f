/*
 * Defines the two values, Yes and No, that the date helpers take.
 */
package com.dorravo.architecture.utilities;

/**
 * Flag passed to the date helpers: Yes means the database format.
 */
public enum YesNo {
	Yes,
	No
}
