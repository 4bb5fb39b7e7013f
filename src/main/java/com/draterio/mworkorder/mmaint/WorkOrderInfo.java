/*
 * Plain data holder for one work order's identifiers, picture data, description and state, with no
 * behaviour of its own.
 */
package com.draterio.mworkorder.mmaint;

public final class WorkOrderInfo {
	String woNo;
	int lineNo;
	String company;
	String contract;
	String empNo;
	String roleCode;
	String orgCode;
	String filePath;
	String encodedPicture;
	String createdDate;
	String description;
	String woState;
}
