/*
 * Wraps the workflow constants as a record field built on EnumRecord. Text goes in through
 * setStringValue, which parses it with parseString and stores the resulting constant, and toString
 * gives back that constant's value. The static fields expose each constant under lower-camel names
 * and upper-case aliases, and createSibling builds further instances of this class from a
 * ParameterInfo.
 */
package com.obtanex.mobile.enumeration;

import com.obtanex.mobile.jsf.message.ParseFailure;
import com.obtanex.mobile.jsf.record.DataField;
import com.obtanex.mobile.jsf.record.EnumRecord;
import com.obtanex.mobile.jsf.record.ParameterInfo;

public final class SurveyMobileWorkFlowEnumeration extends EnumRecord {

	/**
	 * Each field holds the same instance as the constant it names, so aliases compare equal with
	 * ==. Reading any of these fields initializes the constant class.
	 */
	public static final SurveyMobileWorkFlowEnumeration$Enum accept = SurveyMobileWorkFlowEnumeration$Enum.ACCEPT;
	public static final SurveyMobileWorkFlowEnumeration$Enum completedAfterWizard = SurveyMobileWorkFlowEnumeration$Enum.COMPLETED_AFTERWIZARD;
	public static final SurveyMobileWorkFlowEnumeration$Enum completedBeforeWizard = SurveyMobileWorkFlowEnumeration$Enum.COMPLETED_BEFOREWIZARD;
	public static final SurveyMobileWorkFlowEnumeration$Enum employee = SurveyMobileWorkFlowEnumeration$Enum.EMPLOYEE;
	public static final SurveyMobileWorkFlowEnumeration$Enum newWorkOrder = SurveyMobileWorkFlowEnumeration$Enum.NEW_WORK_ORDER;
	public static final SurveyMobileWorkFlowEnumeration$Enum objectInformation = SurveyMobileWorkFlowEnumeration$Enum.OBJECT_INFORMATION;
	public static final SurveyMobileWorkFlowEnumeration$Enum onHold = SurveyMobileWorkFlowEnumeration$Enum.ONHOLD;
	public static final SurveyMobileWorkFlowEnumeration$Enum onRoute = SurveyMobileWorkFlowEnumeration$Enum.ONROUTE;
	public static final SurveyMobileWorkFlowEnumeration$Enum onSite = SurveyMobileWorkFlowEnumeration$Enum.ONSITE;
	public static final SurveyMobileWorkFlowEnumeration$Enum reject = SurveyMobileWorkFlowEnumeration$Enum.REJECT;
	public static final SurveyMobileWorkFlowEnumeration$Enum reVisit = SurveyMobileWorkFlowEnumeration$Enum.RE_VISIT;
	public static final SurveyMobileWorkFlowEnumeration$Enum routeActionComplete = SurveyMobileWorkFlowEnumeration$Enum.ROUTE_ACTION_COMPLETE;
	public static final SurveyMobileWorkFlowEnumeration$Enum routeActionNotComplete = SurveyMobileWorkFlowEnumeration$Enum.ROUTE_ACTION_NOT_COMPLETE;
	public static final SurveyMobileWorkFlowEnumeration$Enum routeAction = SurveyMobileWorkFlowEnumeration$Enum.ROUTE_ACTION;
	public static final SurveyMobileWorkFlowEnumeration$Enum suspend = SurveyMobileWorkFlowEnumeration$Enum.SUSPEND;
	public static final SurveyMobileWorkFlowEnumeration$Enum workOrder = SurveyMobileWorkFlowEnumeration$Enum.WORK_ORDER;
	/**
	 * Some upper-case aliases differ from their targets: OBJECT_SURVEY points at
	 * OBJECT_INFORMATION and NEW_WORK_ORDER_ACTIVITY at NEW_WORK_ORDER, while ON_ROUTE, ON_SITE
	 * and ON_HOLD add an underscore that the targets lack.
	 */
	public static final SurveyMobileWorkFlowEnumeration$Enum ACCEPT = SurveyMobileWorkFlowEnumeration$Enum.ACCEPT;
	public static final SurveyMobileWorkFlowEnumeration$Enum ON_ROUTE = SurveyMobileWorkFlowEnumeration$Enum.ONROUTE;
	public static final SurveyMobileWorkFlowEnumeration$Enum ON_SITE = SurveyMobileWorkFlowEnumeration$Enum.ONSITE;
	public static final SurveyMobileWorkFlowEnumeration$Enum ON_HOLD = SurveyMobileWorkFlowEnumeration$Enum.ONHOLD;
	public static final SurveyMobileWorkFlowEnumeration$Enum REJECT = SurveyMobileWorkFlowEnumeration$Enum.REJECT;
	public static final SurveyMobileWorkFlowEnumeration$Enum SUSPEND = SurveyMobileWorkFlowEnumeration$Enum.SUSPEND;
	public static final SurveyMobileWorkFlowEnumeration$Enum ROUTE_ACTION = SurveyMobileWorkFlowEnumeration$Enum.ROUTE_ACTION;
	public static final SurveyMobileWorkFlowEnumeration$Enum ROUTE_ACTION_COMPLETE = SurveyMobileWorkFlowEnumeration$Enum.ROUTE_ACTION_COMPLETE;
	public static final SurveyMobileWorkFlowEnumeration$Enum ROUTE_ACTION_NOT_COMPLETE = SurveyMobileWorkFlowEnumeration$Enum.ROUTE_ACTION_NOT_COMPLETE;
	public static final SurveyMobileWorkFlowEnumeration$Enum OBJECT_SURVEY = SurveyMobileWorkFlowEnumeration$Enum.OBJECT_INFORMATION;
	public static final SurveyMobileWorkFlowEnumeration$Enum NEW_WORK_ORDER_ACTIVITY = SurveyMobileWorkFlowEnumeration$Enum.NEW_WORK_ORDER;

    public SurveyMobileWorkFlowEnumeration()  {
    }

	private SurveyMobileWorkFlowEnumeration(final ParameterInfo aParameterInfo)  {
		super(aParameterInfo);
	}

	/**
	 * Returns a new instance of this class through the private constructor, which passes the given
	 * ParameterInfo to the superclass.
	 */
	@Override
	protected final DataField createSibling(final ParameterInfo aParameterInfo) {
		return new SurveyMobileWorkFlowEnumeration(aParameterInfo);
	}

	/**
	 * Parses with parseString, so the match is case-insensitive and against value. The constant is
	 * assigned before clearCachedValue and addFlag(4) run, and null or empty text stores null and
	 * still runs both calls. On ParseFailure the assignment and both calls are skipped, and the
	 * original text goes to throwIllegalValue.
	 */
	@Override
	public final void setStringValue(final String aText) throws ParseFailure {
		try {
			super.value = SurveyMobileWorkFlowEnumeration$Enum.parseString(aText);
			super.clearCachedValue();
			super.addFlag(4);
		} catch (final ParseFailure anException) {
			super.throwIllegalValue(aText);
		}
	}

	/**
	 * Returns the stored constant's value, or null when none is set, so feeding the output back to
	 * setStringValue selects the same constant.
	 */
	@Override
	public final String toString() {
		final SurveyMobileWorkFlowEnumeration$Enum aValue = (SurveyMobileWorkFlowEnumeration$Enum) super.getValue();
		return aValue == null ? null : aValue.getValue();
	}
}
