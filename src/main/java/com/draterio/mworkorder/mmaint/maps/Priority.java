/*
 * Priority level of a marker group, either Low or High.
 */
package com.draterio.mworkorder.mmaint.maps;

public enum Priority
{

	Low, High;
}
