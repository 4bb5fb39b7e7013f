/*
 * A top-level node built from a loaded row whose parent was not found yet; it keeps that parent's
 * code so it can be attached later.
 */
package com.draterio.mworkorder.mmaint;

final class ParentGroupNode extends EquipmentNode {

	final EquipmentTreeDialog owner3;
	final String parentCode;

	public ParentGroupNode(EquipmentTreeDialog owner, EquipmentNode from, String parentId) {
		super(owner, from);
		this.owner3 = owner;
		this.parentCode = parentId;
	}
}
