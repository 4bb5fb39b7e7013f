/*
 * Holds one equipment object as a tree node: its code, its name, whether it has a serial number,
 * and a child array that addChild keeps sorted by code. The copy constructor re-wraps one node's
 * data and its children array under a new node.
 */
package com.draterio.mworkorder.mmaint;

import java.util.Arrays;

class EquipmentNode {

	EquipmentNode children[];

	final EquipmentTreeDialog owner;
	final String code;
	final String name;
	final boolean hasSerial;

	EquipmentNode(EquipmentTreeDialog owner, EquipmentNode from) {
		this.owner = owner;
		this.code = from.code;
		this.name = from.name;
		this.hasSerial = from.hasSerial;
		this.children = from.children;
	}

	EquipmentNode(EquipmentTreeDialog owner, String objectId, String objectName, String
	serialNo) {
		// A null or empty serial number gives hasSerial false.
		this(owner, objectId, objectName, serialNo != null && serialNo.length() != 0);
	}
	
	EquipmentNode(EquipmentTreeDialog owner, String objectId, String objectName, boolean hasSerial) {
		this.owner = owner;
		this.code = objectId;
		this.name = objectName;
		this.hasSerial = hasSerial;
	}

	final void addChild(EquipmentNode child) {
		
		if (children == null) {
			children = new EquipmentNode[1];
			children[0] = child;
		} else {
			EquipmentNode buffer[] = new EquipmentNode[children.length + 1];
			System.arraycopy(children, 0, buffer, 0, children.length);
			buffer[children.length] = child;
			children = buffer;
			
			// The array is re-sorted after each append. For example, existing children A10 and A30
			// plus a new A20 give A10, A20, A30.
			Arrays.sort(children, new NodeCodeComparator(this));
		}
	}
	
	public String toString() {
		return new StringBuilder().append(code).append('-').append(name).toString();
	}
}
