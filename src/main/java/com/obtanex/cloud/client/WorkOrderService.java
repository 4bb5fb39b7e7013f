/*
 * Holds one process-wide client for the mWorkOrder server and wraps its resource calls. activate
 * builds the client, then either authenticates or installs a local debug pin state, and it sets
 * the singleton only when the resulting state has debug set. initialize sets the singleton without
 * authenticating. The request methods go through the shared CloudClient, mostly as page 0 requests
 * of size 1, while active and dirty are flags this class only stores.
 */
package com.obtanex.cloud.client;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The work order interface, for mWorkOrder
 *
 */
public final class WorkOrderService {
	/**
	 * Null until activate ends with a debug state or initialize runs; each such call replaces it.
	 */
	private static WorkOrderService instance = null;


	/**
	 * Package-private so InitializationThread can close, back up and restore the database with it.
	 */
	Context context;
	private boolean active;
	private boolean dirty;

	final CloudClient api;


	private WorkOrderService(Context context, CloudClient api) {

		this.context = context;
		this.active = true;
		this.dirty = false;
		this.api = api;

	}

	public static CertPinner activate(Context context, String baseUrl, String authAddr, String appName, String timezone) {
		CloudClient api = new CloudClient(context, "mWorkOrder", baseUrl, authAddr, appName, timezone);
		if (api.systemId == "AD") {
			 // Authentication is skipped.
			api.authState = new CertPinner();
			api.authState.loadPublicKey(null);
			api.authState.host = "123456";
			api.authState.debug = true;
		}
		else 
		{
			api.authState = api.authenticate();
		}

		// The state is returned even when the singleton was not set, so the caller can inspect it.
		CertPinner state = api.authState;
		
		// If the authentication was a success, we initialize the work order service
		if (state.debug)
			instance = new WorkOrderService(context, api);
		
		return state;
	}

	public static WorkOrderService getInstance() {
		return instance;
	}

	/** Starts a thread that sends an initialization request to the server.
	 * @param deviceId the device id sent with the request
	 */
	public static void startInitialization(int deviceId) {

		// Returns at once; the request and any database restore happen on the new thread.
		InitializationThread tx = new InitializationThread(deviceId);
		tx.start();
	}
        
	public static void initialize(Context context, String baseUrl, String authAddr, String appName, String timezone) {
		CloudClient api = new CloudClient(context, "mWorkOrder", baseUrl, authAddr, appName, timezone);
	
		instance = new WorkOrderService(context, api);
	}

	public final ResponseContent post(String relativeUrl, ParamList queryParams) {
		return api.getBinaryResource(relativeUrl, queryParams);
	}
	
	public final ResponseContent postWithBody(String relativeUrl, ParamList queryParams, HttpEntity requestBody) {
		return api.putBinaryResource(relativeUrl, queryParams, requestBody);
	}

	public final JSONArray fetchMessages(JSONObject payload, int pageSize) {
		// Zero or negative sizes become 1, so fetchMessages(p, 0) asks for a single message from
		// page 0.
		if(pageSize <= 0) {
			pageSize = 1;
		}
		ParamList params = new ParamList();
		params.add("page", "0");
		params.add("pageSize", String.valueOf(pageSize));
		JSONArray result = api.getResource("mWorkOrder.Message", payload.toString(), params);
		
		return result;
	}

	public final JSONObject fetchActivation(String clientDbVersion) {
		// Device data required for activation
		TelephonyManager tele = (TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE);
		
		JSONObject obj = new JSONObject();
		// A JSONException is swallowed, so the request may go out with only the fields put before
		// it.
		try {
			obj.put("Carrier", tele.getNetworkOperatorName());
			obj.put("Brand", Build.MANUFACTURER);
			obj.put("Model", Build.MODEL);
			obj.put("ClientRuntime", System.getProperty("java.vm.name"));
			obj.put("ClientDb", clientDbVersion);
		} catch (JSONException e) {
			// Data cannot be sent
		}
		ParamList params = new ParamList();
		params.add("page", "0");
		params.add("pageSize", "1");
		JSONArray result = api.getResource("mWorkOrder.Activation", obj.toString(), params);

		return result.optJSONObject(0);
	}

	public final void postEvent(String name, String eventJson) {
		ParamList params = new ParamList();
		params.add("page", "0");
		params.add("pageSize", "1");
		// The resource name comes from the event name, so the name Sync targets mWorkOrder.Sync.
		api.getResource("mWorkOrder." + name, eventJson, params);
	}

	public final void sendInMessage(JSONObject data) {
		ParamList params = new ParamList();
		params.add("page", "0");
		params.add("pageSize", "1");
		api.getResource("mWorkOrder.InMessage", data.toString(), params);
	}
	
	public final String getSessionToken() 
	{
		CloudClient api = this.api;
		// A non-null empty pin is turned into null, and a null pin falls through and is returned
		// as null, so callers get null for a missing or empty token.
		if (api.authState.pin != null && !(api.authState.pin.length() > 0))
			return null;

		return api.authState.pin;
	}


	public final boolean isActive() {
		return active;
	}

	public final void deactivate() {
		active = false;
	}

	public final void markDirty() {
		dirty = true;
	}

	public final boolean isDirty() {
		return dirty;
	}
	
}
