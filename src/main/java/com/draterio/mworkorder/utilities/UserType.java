/*
 * The two kinds of mobile user that MobileConfig.getUserType returns.
 */
package com.draterio.mworkorder.utilities;

public enum UserType {
	FieldService,
	AssetManagement
}
