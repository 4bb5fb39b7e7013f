package com.draterio.mworkorder.mmaint;

/**
 * Actions that can be taken on a work order. Null is the value used when no action applies.
 */
public enum WorkOrderAction2 {
	Null,
	Start,
	OnHold,
	Cancel,
	Complete,
	ClockIn,
	ClockOut,
	Release
}
