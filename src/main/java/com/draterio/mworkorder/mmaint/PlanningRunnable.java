/*
 * Runnable that calls saveWorkOrder on its planning screen, on whatever thread runs it.
 */
package com.draterio.mworkorder.mmaint;

final class PlanningRunnable implements Runnable {
	final SeparateWorkOrderPlanning planning;
	
	PlanningRunnable(SeparateWorkOrderPlanning planning) {
		this.planning = planning;
	}
	
	@Override
	public final void run() {
		planning.saveWorkOrder();
	}
}
