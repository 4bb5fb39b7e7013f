/*
 * Static feature switches for the mobile client, each answering from the shared
 * MobileSecurityCache singleton whether a named grant is held. Two kinds of check are used:
 * isActivityGranted for named activities and isApplicationGranted for dotted application
 * identifiers. The class keeps no state of its own, so every call asks the cache again rather than
 * reusing an earlier answer. Most switches test exactly one grant; isSynchronizationEnabled is the
 * one that combines several.
 */
package com.draterio.mworkorder.mmaint;

import com.draterio.mworkorder.system.MobileSecurityCache;

public final class MobileFeatures {
	/**
	 * This report grant is separate from ManageWOReport and ManageWOReportBeforeCustomerSign,
	 * which are checked further down. None of the three implies another here.
	 */
	public static boolean isAfterEngineerSignReportEnabled() {
		return MobileSecurityCache.getInstance().isActivityGranted("ManageWOReportAfterEngineerSign");
	}

	/**
	 * The application checks from here through isSimplifiedObjectCharacteristicsEnabled all pass a
	 * full dotted identifier to isApplicationGranted and return its answer unchanged.
	 */
	public static boolean isSimplifiedSeparateWorkOrderEnabled() {
		return MobileSecurityCache.getInstance().isApplicationGranted("ifs.mobile.client.simplifiedseparateworkorder.SimplifiedSeparateWorkOrder");
	}

	public static boolean isSimplifiedObjectInformationEnabled() {
		return MobileSecurityCache.getInstance().isApplicationGranted("ifs.mobile.client.simplifiedobjectinformation.SimplifiedObjectInformation");
	}

	public static boolean isSimplifiedObjectMeasurementEnabled() {
		return MobileSecurityCache.getInstance().isApplicationGranted("ifs.mobile.client.simplifiedobjectmeasurement.SimplifiedObjectMeasurement");
	}

	public static boolean isSimplifiedPmActionInfoEnabled() {
		return MobileSecurityCache.getInstance().isApplicationGranted("ifs.mobile.client.simplifiedpmactioninfo.SimplifiedPmActionInfo");
	}

	public static boolean isReceivePurchaseOrderEnabled() {
		return MobileSecurityCache.getInstance().isApplicationGranted("ifs.mobile.client.receivepurchaseorder.ReceivePurchaseOrder");
	}

	public static boolean isEmployeeSurveyClientEnabled() {
		return MobileSecurityCache.getInstance().isApplicationGranted("ifs.mobile.client.employeesurveymobileclient.EmployeeSurveyMobileClient");
	}

	public static boolean isSimplifiedWorkOrderMaterialEnabled() {
		return MobileSecurityCache.getInstance().isApplicationGranted("ifs.mobile.client.simplifiedworkordermaterial.SimplifiedWorkOrderMaterial");
	}

	public static boolean isSimplifiedToolFacilitiesEnabled() {
		return MobileSecurityCache.getInstance().isApplicationGranted("ifs.mobile.client.simplifiedtoolfacilities.SimplifiedToolFacilities");
	}

	public static boolean isSimplifiedWorkOrderExpensesEnabled() {
		return MobileSecurityCache.getInstance().isApplicationGranted("ifs.mobile.client.simplifiedworkorderexpenses.SimplifiedWorkOrderExpenses");
	}

	public static boolean isSimplifiedTimeReportEnabled() {
		return MobileSecurityCache.getInstance().isApplicationGranted("ifs.mobile.client.simplifiedtimereport.SimplifiedTimeReport");
	}

	/**
	 * This is the same application check as the methods above, with the identifier wrapped onto a
	 * second line.
	 */
	public static boolean isSimplifiedObjectCharacteristicsEnabled() {
		return MobileSecurityCache.getInstance().isApplicationGranted(
				"ifs.mobile.client.simplifiedobjectcharacteristics.SimplifiedObjectCharacteristics");
	}

	/**
	 * From here on, each method asks isActivityGranted about a single activity name, except
	 * isSynchronizationEnabled, which combines eight.
	 */
	public static boolean isSimplifiedSeparateNewWorkFlowEnabled() {
		return MobileSecurityCache.getInstance().isActivityGranted("ManageSimplifiedSeparateWONewWorkFlow");
	}

	public static boolean isSimplifiedSeparatePlanningWorkFlowEnabled() {
		return MobileSecurityCache.getInstance().isActivityGranted("ManageSimplifiedSeparateWOPlanningWorkFlow");
	}

	public static boolean isSimplifiedRouteWoPicturesEnabled() {
		return MobileSecurityCache.getInstance().isActivityGranted("ManageSimplifiedRouteWOPictures");
	}

	/**
	 * SynchronizeMobileOperation is not one of the eight grants that isSynchronizationEnabled
	 * requires, so the two switches answer independently.
	 */
	public static boolean isSynchronizeMobileOperationEnabled() {
		return MobileSecurityCache.getInstance().isActivityGranted("SynchronizeMobileOperation");
	}

	public static boolean isSimplifiedSeparateMorePicturesEnabled() {
		return MobileSecurityCache.getInstance().isActivityGranted("ManageSimplifiedSeparateWOMorePictures");
	}

	/**
	 * CreateAutoTimeRecords is a different activity from MobileOperationAutoTime, which is checked
	 * further down, so holding one says nothing about the other.
	 */
	public static boolean isCreateAutoTimeRecordsEnabled() {
		return MobileSecurityCache.getInstance().isActivityGranted("CreateAutoTimeRecords");
	}

	public static boolean isAndroidMyStockEnabled() {
		return MobileSecurityCache.getInstance().isActivityGranted("ManageAndroidMyStock");
	}

	/**
	 * ManageMobileOperations is checked independently of SynchronizeMobileOperation and of the
	 * clocking and auto-time grants.
	 */
	public static boolean isManageMobileOperationsEnabled() {
		return MobileSecurityCache.getInstance().isActivityGranted("ManageMobileOperations");
	}

	public static boolean isPostponeSeparateActualFinishEnabled() {
		return MobileSecurityCache.getInstance().isActivityGranted("PostponeSeparateActualFinish");
	}

	public static boolean isEnforcePartAndTrackingValidationEnabled() {
		return MobileSecurityCache.getInstance().isActivityGranted("EnforcePartAndTrackingValidation");
	}

	/**
	 * Returns true only when all eight synchronization activities are granted. Because && stops at
	 * the first false, a missing SynchronizeOrganization gives false after four lookups, and the
	 * last four grants are never asked.
	 */
	public static boolean isSynchronizationEnabled() {
		return MobileSecurityCache.getInstance().isActivityGranted("SynchronizeMobileSeperateWorkOrder")
				&& MobileSecurityCache.getInstance().isActivityGranted("SynchronizeMobileRouteWorkOrder")
				&& MobileSecurityCache.getInstance().isActivityGranted("SynchronizeMobileTimeReport")
				&& MobileSecurityCache.getInstance().isActivityGranted("SynchronizeOrganization")
				&& MobileSecurityCache.getInstance().isActivityGranted("SynchronizeMaintEmployee")
				&& MobileSecurityCache.getInstance().isActivityGranted("SynchronizeUserInformation")
				&& MobileSecurityCache.getInstance().isActivityGranted("SynchronizeSalesParts")
				&& MobileSecurityCache.getInstance().isActivityGranted("SynchronizeEmployeeRole");
	}

	/**
	 * Clocking and auto time are separate grants; being granted one does not enable the other.
	 */
	public static boolean isMobileOperationClockingEnabled() {
		return MobileSecurityCache.getInstance().isActivityGranted("MobileOperationClocking");
	}

	public static boolean isMobileOperationAutoTimeEnabled() {
		return MobileSecurityCache.getInstance().isActivityGranted("MobileOperationAutoTime");
	}

	/**
	 * This is the base report grant; the variants before the customer signs and after the engineer
	 * signs are checked on their own names.
	 */
	public static boolean isManageWoReportEnabled() {
		return MobileSecurityCache.getInstance().isActivityGranted("ManageWOReport");
	}

	public static boolean isManageWoReportBeforeCustomerSignEnabled() {
		return MobileSecurityCache.getInstance().isActivityGranted("ManageWOReportBeforeCustomerSign");
	}
}
