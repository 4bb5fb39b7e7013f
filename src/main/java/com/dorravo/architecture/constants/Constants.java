/*
 * Declares a final class that has no fields or methods.
 */
package com.dorravo.architecture.constants;

public final class Constants
{
}
