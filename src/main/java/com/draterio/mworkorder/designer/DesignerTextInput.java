/*
 * An empty deprecated class with no fields or methods.
 */
package com.draterio.mworkorder.designer;

@Deprecated
class DesignerTextInput {
}
