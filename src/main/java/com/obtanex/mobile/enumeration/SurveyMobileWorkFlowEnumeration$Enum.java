/*
 * Defines a fixed set of workflow constants, each with a value used by parseString and toString, a
 * database value used by parseDatabaseString, and display text. Each constant adds itself to a
 * shared static list when it is built. Its ordinal comes from a static counter and equals its
 * index in that list, and both readResolve and compareTo rely on that index.
 */
package com.obtanex.mobile.enumeration;

import com.obtanex.mobile.jsf.message.ParseFailure;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class SurveyMobileWorkFlowEnumeration$Enum implements Serializable
{

	/**
	 * Declared before the constants because static initializers run in textual order, so the list
	 * exists when the first constructor adds to it.
	 */
	private static List entries = new ArrayList();
	private static int nextOrdinal = 0;
	
	/**
	 * Declaration order fixes the ordinals, from ACCEPT at 0 through WORK_ORDER at 15. Reordering
	 * or inserting a constant changes compareTo results and changes where readResolve maps
	 * serialized data.
	 */
	public static final SurveyMobileWorkFlowEnumeration$Enum ACCEPT = new SurveyMobileWorkFlowEnumeration$Enum("ACCEPT", "ACCEPT", "Accept");
	/**
	 * Value and database value differ in several constants, by hyphen here and in RE_VISIT, or by
	 * shortening as in NEW_WORKORDER and OBJECT_INFO, so text that one parser accepts can fail in
	 * the other.
	 */
	public static final SurveyMobileWorkFlowEnumeration$Enum COMPLETED_AFTERWIZARD = new SurveyMobileWorkFlowEnumeration$Enum("COMPLETED_AFTERWIZARD", "COMPLETED-AFTERWIZARD", "Completed-afterWizard");
	public static final SurveyMobileWorkFlowEnumeration$Enum COMPLETED_BEFOREWIZARD = new SurveyMobileWorkFlowEnumeration$Enum("COMPLETED_BEFOREWIZARD", "COMPLETED-BEFOREWIZARD", "Completed-beforeWizard");
	public static final SurveyMobileWorkFlowEnumeration$Enum EMPLOYEE = new SurveyMobileWorkFlowEnumeration$Enum("EMPLOYEE", "EMPLOYEE", "Employee");
	public static final SurveyMobileWorkFlowEnumeration$Enum NEW_WORK_ORDER = new SurveyMobileWorkFlowEnumeration$Enum("NEW_WORKORDER", "NEW_WORK_ORDER", "New Work Order");
	public static final SurveyMobileWorkFlowEnumeration$Enum OBJECT_INFORMATION = new SurveyMobileWorkFlowEnumeration$Enum("OBJECT_INFO", "OBJECT_INFORMATION", "Object Information");
	public static final SurveyMobileWorkFlowEnumeration$Enum ONHOLD = new SurveyMobileWorkFlowEnumeration$Enum("ONHOLD", "ONHOLD", "OnHold");
	public static final SurveyMobileWorkFlowEnumeration$Enum ONROUTE = new SurveyMobileWorkFlowEnumeration$Enum("ONROUTE", "ONROUTE", "OnRoute");
	public static final SurveyMobileWorkFlowEnumeration$Enum ONSITE = new SurveyMobileWorkFlowEnumeration$Enum("ONSITE", "ONSITE", "OnSite");
	public static final SurveyMobileWorkFlowEnumeration$Enum REJECT = new SurveyMobileWorkFlowEnumeration$Enum("REJECT", "REJECT", "Reject");
	public static final SurveyMobileWorkFlowEnumeration$Enum RE_VISIT = new SurveyMobileWorkFlowEnumeration$Enum("RE_VISIT", "RE-VISIT", "Re-Visit");
	public static final SurveyMobileWorkFlowEnumeration$Enum ROUTE_ACTION_COMPLETE = new SurveyMobileWorkFlowEnumeration$Enum("ROUTEACT_COMPLETE", "ROUTE_ACTION_COMPLETE", "Route Action Complete");
	public static final SurveyMobileWorkFlowEnumeration$Enum ROUTE_ACTION_NOT_COMPLETE = new SurveyMobileWorkFlowEnumeration$Enum("ROUTEACT_NOTCOMPLETE", "ROUTE_ACTION_NOT_COMPLETE", "Route Action Not Complete");
	public static final SurveyMobileWorkFlowEnumeration$Enum ROUTE_ACTION = new SurveyMobileWorkFlowEnumeration$Enum("ROUTE_ACTION", "ROUTE_ACTION", "Route Action");
	public static final SurveyMobileWorkFlowEnumeration$Enum SUSPEND = new SurveyMobileWorkFlowEnumeration$Enum("SUSPEND", "SUSPEND", "Suspend");
	public static final SurveyMobileWorkFlowEnumeration$Enum WORK_ORDER = new SurveyMobileWorkFlowEnumeration$Enum("WORK_ORDER", "WORK_ORDER", "Work Order");
	
	private final int ordinal = nextOrdinal++;
	private String value;
	private String dbValue;
	private String displayText;

	private SurveyMobileWorkFlowEnumeration$Enum(String value, String dbValue, String displayText) {
		this.value = value;
		this.dbValue = dbValue;
		this.displayText = displayText;
		entries.add(this);
	}

	/**
	 * Scans the database values case-insensitively in declaration order and returns the first
	 * match. Null or empty text returns null, and any other unmatched text, including padded text,
	 * throws: "re-visit" gives RE_VISIT, while "RE_VISIT" throws.
	 */
	public static SurveyMobileWorkFlowEnumeration$Enum parseDatabaseString(final String aText) throws ParseFailure {
		if (aText != null && aText.length() != 0) {
			for (int i = 0; i < entries.size(); ++i) {
				final SurveyMobileWorkFlowEnumeration$Enum aValue = (SurveyMobileWorkFlowEnumeration$Enum) entries.get(i);
				if (aValue.getDatabaseValue().equalsIgnoreCase(aText)) {
					return aValue;
				}
			}
			throw new ParseFailure("Illegal Database Value");
		}
		return null;
	}

	/**
	 * Runs the same scan against value, so "onsite" gives ONSITE, while "NEW_WORK_ORDER" throws
	 * because that constant's value is NEW_WORKORDER.
	 */
	public static SurveyMobileWorkFlowEnumeration$Enum parseString(final String aText) throws ParseFailure {
		if (aText != null && aText.length() != 0) {
			for (int i = 0; i < entries.size(); ++i) {
				final SurveyMobileWorkFlowEnumeration$Enum aValue = (SurveyMobileWorkFlowEnumeration$Enum) entries.get(i);
				if (aValue.getValue().equalsIgnoreCase(aText)) {
					return aValue;
				}
			}
			throw new ParseFailure("Illegal Value");
		}
		return null;
	}

	/**
	 * Returns the registered constant at this ordinal, so a deserialized copy is replaced and ==
	 * comparisons still hold.
	 */
	private Object readResolve() {
		return entries.get(ordinal);
	}

	/**
	 * Returns the difference of the ordinals, so ACCEPT against WORK_ORDER gives 0 - 15 = -15. An
	 * argument of another type fails the cast.
	 */
	public final int compareTo(final Object anObject) {
		return ordinal - ((SurveyMobileWorkFlowEnumeration$Enum) anObject).ordinal;
	}

	public final String getDatabaseValue() {
		return dbValue;
	}

	public final String getDisplayText() {
		return displayText;
	}

	public final String getValue() {
		return value;
	}

	@Override
	public final String toString() {
		return getValue();
	}

}
