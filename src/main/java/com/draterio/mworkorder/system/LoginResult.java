/*
 * Outcomes the login and activation methods return to callers.
 */
package com.draterio.mworkorder.system;

public enum LoginResult {
		SUCCESS,
		INVALID_PERSON_OR_PASSWORD,
		PASSWORD_EXPIRED, 
		REQUIRES_ACTIVATION,
}
