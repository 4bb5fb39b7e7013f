/*
 * Declares an empty class with no members or behaviour.
 */
package com.draterio.mworkorder.designer;

public class Hyperlink {
}
