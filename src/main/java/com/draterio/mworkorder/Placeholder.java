/*
 * Empty class with no members, state or behavior of its own.
 */
package com.draterio.mworkorder;

public final class Placeholder {
}
