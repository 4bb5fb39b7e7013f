/*
 * Runnable that, when run, has the wizard it holds launch its survey intent.
 */
package com.draterio.mworkorder.mmaint;

final class WizardUpdateTask implements Runnable {
	final NewWorkOrderWizard wizard;
	

	WizardUpdateTask(NewWorkOrderWizard wizard) {
		this.wizard = wizard;
	}
	
	public final void run(){
		
		wizard.launchSurveyIntent();

	}
}
