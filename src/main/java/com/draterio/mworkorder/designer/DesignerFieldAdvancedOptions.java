/*
 * An empty, deprecated class with no members and no behavior.
 */
package com.draterio.mworkorder.designer;

@Deprecated 
class DesignerFieldAdvancedOptions {
}
