/*
 * Holds one application's security state: its name, a map of activity name to grant flag, and a
 * granted flag that starts true.
 */
package com.draterio.mworkorder.system;

import java.util.HashMap;

public final class ApplicationSecurity {

	public String name;
	public boolean granted;
	public HashMap activities;

	final MobileSecurityCache owner;

	public ApplicationSecurity(MobileSecurityCache securityCache, String name) {
		owner = securityCache;
		this.name = name;
		activities = new HashMap();
		granted = true;
	}
}
