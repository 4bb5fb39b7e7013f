/*
 * Two constants; WorkOrderUtils maps Route to the route table and anything else to the separate
 * one.
 */
package com.draterio.mworkorder.mmaint;

/**
 * Kind of work order being handled: a route work order or a separate work order.
 */
public enum WorkOrderType {
	Route,
	Separate
}
