/*
 * Declares an empty final class with no members or behavior.
 */
package com.draterio.mworkorder.ui.widget;

public final class EmptyHolder {
	
}
