/*
 * Captures four strings so that a call to ActivateDevice.activateDevice can be posted as a
 * Runnable; run passes them in order, with the device's progressDialog read when run executes.
 */
package com.draterio.mworkorder.system;

final class DeviceActivationTask implements Runnable {

	final ActivateDevice device;
	final String firstValue;
	final String secondValue;
	final String thirdValue;
	final String fourthValue;
	
	DeviceActivationTask(ActivateDevice device, String firstValue, String secondValue, String thirdValue, String fourthValue) {
		this.device = device;
		this.firstValue = firstValue;
		this.secondValue = secondValue;
		this.thirdValue = thirdValue;
		this.fourthValue = fourthValue;
	}
	
	public final void run() {
		device.activateDevice(device.progressDialog, firstValue, secondValue, thirdValue, fourthValue);
	}
	
}
