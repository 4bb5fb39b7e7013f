/*
 * Static activation step whose result decides whether a shared client exists. activate calls
 * WorkOrderService.activate, and when the returned state's debug flag is set it stores a new
 * instance wrapping WorkOrderService.getInstance() for current() to hand out. registerDevice is
 * then called on that instance. current() returns null until an activation succeeds, and a later
 * failed activation leaves the earlier instance in place.
 */
package com.obtanex.client.connect;

import android.content.Context;

import com.obtanex.cloud.client.CertPinner;
import com.obtanex.cloud.client.WorkOrderService;

import org.json.JSONObject;

/**
 * Activation entry point over the work order service: authenticates a person and registers the device.
 */
public final class ServiceClient {
	/**
	 * Shared across the process and written only by activate.
	 */
	private static ServiceClient current = null;

	private static int deviceId = -1;

	private final WorkOrderService service;

	private ServiceClient(WorkOrderService service) {
		this.service = service;
	}

	public static ActivationResponse activate(Context context, String url, String systemId, String personId, String password) {
		CertPinner state = WorkOrderService.activate(context, url, systemId, personId, password);
		if (state.debug)
			current = new ServiceClient(WorkOrderService.getInstance());

		// The state's pin becomes the error text and its debug flag becomes the success flag.
		return new ActivationResponse(state.pin, state.debug);
	}

	public static ServiceClient current() {
		return current;
	}

	public static void setDeviceId(int id) {
		deviceId = id;
	}

	public final JSONObject registerDevice(String clientDb) throws ServiceException {
		JSONObject deviceInfo = service.fetchActivation(clientDb);
		// A null reply becomes a checked ServiceException, so callers never get a null result.
		if (deviceInfo == null)
			throw new ServiceException("The service returned no activation data.");

		return deviceInfo;
	}
}
