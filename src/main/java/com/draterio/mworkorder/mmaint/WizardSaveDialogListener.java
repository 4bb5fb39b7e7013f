/*
 * Handles the wizard's save dialog. For both handled buttons it saves and, only when saving
 * succeeds, revalidates, refreshes the address display, clears page state and leaves the wizard.
 * The negative button also returns the order.
 */
package com.draterio.mworkorder.mmaint;

import android.content.DialogInterface;

import com.dorravo.architecture.utilities.ActivityNavigator;
import com.dorravo.architecture.utilities.ValueLookup;

final class WizardSaveDialogListener implements DialogInterface.OnClickListener {
	final NewWorkOrderWizard wizard;
	
	WizardSaveDialogListener(NewWorkOrderWizard wizard) {
		this.wizard = wizard;
	}
	
	public final void onClick(DialogInterface dialog, int button) {
		// Runs for every button before the switch, including any button the switch ignores.
		NewWorkOrderWizard.markFinishCompleted(wizard);
		switch (button) {
			case DialogInterface.BUTTON_NEGATIVE:
				try {
					// Read before saveWorkOrder, so returnOrder receives the number that was
					// current when the dialog was answered; failures on this path are logged
					// through traceError.
					String woNo = ValueLookup.getCurrentValue("work_order", "wo_no");
					if (wizard.saveWorkOrder()) {
						wizard.validateRequiredFields();
						wizard.updateFullAddressDisplay();

						SeparateWorkOrderActions.returnOrder(wizard, woNo);
						wizard.clearWizardPageState();
						// Only the exact string true opens the actions list; null or any other
						// value finishes the wizard.
						if (wizard.fromWoActionsFlag != null && wizard.fromWoActionsFlag.equals("true")) {
							ActivityNavigator.openActivity(wizard, WorkOrderActionsList.class);
						} else {
							wizard.finish();
						}
					}
				} catch (Exception e) {
					wizard.traceError(e);
				}
				break;
				
		 	case DialogInterface.BUTTON_POSITIVE:
				if (wizard.saveWorkOrder()) {
					wizard.validateRequiredFields();
					wizard.updateFullAddressDisplay();
					
					wizard.clearWizardPageState();
					if (wizard.fromWoActionsFlag != null && wizard.fromWoActionsFlag.equals("true")) {
						ActivityNavigator.openActivity(wizard, WorkOrderActionsList.class);
					} else {
						wizard.finish();
					}
				}
				break;
		}
	}
}
