/*
 * Dialog click handler that, only for the positive button, has the wizard copy data from its
 * parent work order; every other button does nothing.
 */
package com.draterio.mworkorder.mmaint;

import android.content.DialogInterface;

final class WizardDialogListener implements DialogInterface.OnClickListener {
	final NewWorkOrderWizard wizard;
	
	WizardDialogListener(NewWorkOrderWizard wizard) {
		this.wizard = wizard;
	}
	
	public final void onClick(DialogInterface dialog, int button) {
		switch (button) {
		 	case DialogInterface.BUTTON_POSITIVE:
		 		NewWorkOrderWizard.copyFromParentWorkOrder(wizard);
		 		break;
		}
	}
}
