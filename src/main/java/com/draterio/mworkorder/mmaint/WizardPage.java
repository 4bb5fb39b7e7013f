/*
 * Lists six page identifiers; the enum itself gives them no behaviour.
 */
package com.draterio.mworkorder.mmaint;

enum WizardPage {
	Page1,
	Page2,
	Page3,
	PageContact,
	PageFaultReport,
	PageReportIn;
	
}
