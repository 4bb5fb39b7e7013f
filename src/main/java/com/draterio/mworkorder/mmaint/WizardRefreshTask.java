/*
 * Runnable that, when run, has the wizard it holds show its keep-or-return dialog.
 */
package com.draterio.mworkorder.mmaint;

final class WizardRefreshTask implements Runnable {
	final NewWorkOrderWizard wizard;
	

	WizardRefreshTask(NewWorkOrderWizard wizard) {
		this.wizard = wizard;
	}
	
	public final void run(){
		
		wizard.showKeepOrReturnDialog();

	}
}
