/*
 * Orders equipment nodes by code for EquipmentNode.addChild.
 */
package com.draterio.mworkorder.mmaint;

import java.util.Comparator;

final class NodeCodeComparator implements Comparator {

	final EquipmentNode node;
	
	NodeCodeComparator(EquipmentNode node) {
		this.node = node;
	}
	
	public final int compare(Object o1, Object o2) {
		
		EquipmentNode first = (EquipmentNode) o1;
		EquipmentNode second = (EquipmentNode) o2;
		
		// Uses plain String ordering, so code "10" sorts before "9".
		return (first.code.compareTo(second.code));
	}
}
