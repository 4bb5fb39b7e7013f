/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.draterio.mworkorder.designer;

class DesignerLovFieldInfo {
}
