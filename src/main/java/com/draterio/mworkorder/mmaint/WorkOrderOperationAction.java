/*
 * Plain enum whose declared order fixes each constant's ordinal.
 */
package com.draterio.mworkorder.mmaint;

/**
 * Actions that can be taken on a work order operation. Null is the value used when no action applies.
 */
public enum WorkOrderOperationAction {
	Null,
	Start,
	OnHold,
	Cancel,
	Complete,
	ClockIn,
	ClockOut,
	Release
}
