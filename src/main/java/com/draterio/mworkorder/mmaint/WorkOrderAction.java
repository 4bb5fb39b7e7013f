package com.draterio.mworkorder.mmaint;

/**
 * Enumeration containing the actions that can be performed on work orders.
 */
public enum WorkOrderAction {
	/**
	 * Null stands for no action.
	 */
	Null,
	Accept,
	Assign,	
	Return,	
	Reject,	
	OnRoute,
	OnSite,
	Suspend,
	OnHold,
	Complete,	
	OffHold,
	Replan,
	RouteAction,
	RouteActionComplete,
	RouteActionNotComplete,
	StartReturnTravel,
	FinishReturnTravel
}
