/*
 * Callback a question view consults when BACK is released; returning true consumes the key.
 */
package com.draterio.mworkorder.survey;

public interface BackPressedListener {
	boolean handleBackPressed();
}
