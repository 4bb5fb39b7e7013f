package com.obtanex.mobile.request;

import android.util.Base64;

import com.obtanex.cloud.client.PerformMessage;
import com.obtanex.mobile.jsf.record.RecordFacadeHolder;
import com.obtanex.mobile.jsf.message.MobileException;
import com.obtanex.mobile.jsf.record.ElementBase;
import com.obtanex.mobile.jsf.record.StringValue;
import com.obtanex.mobile.jsf.record.UuidGenerator;
import com.obtanex.mobile.jsf.record.token.RecordSerializer;

/**
 * Serializes a record tree and posts it as Base64 text to a mobile adapter.
 */
public class RequestSender {
	private static String originatorName="METRIX";
	private static String originatorKeyName = "__ORIGINATOR";
	private static String objIdKey = "%OBJID";
	
	
	/**
	 * 
	 * @param request   : The request holding the objects to serialize and send
	 * @param urlString : The url of the mobile adapter to connect to
	 * @param requestID : The method name of the request
	 * @return the result of sending the message
	 * @throws Exception
	 */
	public static boolean sendRequest(ElementBase request,String urlString,String requestID) throws Exception {
	
		// Checked first because the attributes and the display name below are read from the
		// request.
		if (request == null) {
			throw new IllegalArgumentException("The request parameter is required."); 
		}
		
		boolean result = false;
		
		try {
					
			PerformMessage msg = new PerformMessage(urlString);
							
			/* Add originator information to the request */
			RecordFacadeHolder.addAttribute(request, new StringValue(originatorKeyName, originatorName));
				
			// Only the last 8 characters of this id are used, so the suffix is short and not
			// guaranteed unique.
			Object objID = UuidGenerator.randomUuid();
			String objIDStr = objID.toString();
			// OBJID is the request's display name followed by the last 8 characters of a generated id
			RecordFacadeHolder.addAttribute(request, new StringValue(objIdKey, request.getDisplayName()+ objIDStr.substring(objIDStr.length()-8, objIDStr.length())));
			
			// Request method name
			msg.fields.put("method_name", requestID);
			
			// Request data
			byte[] data = RecordSerializer.serialize(request);
			
			/*
			 * FLAG 1 :  Do not add '=' padding to the encoded data string.
			 * FLAG 2 :  Do not wrap the encoded data string.
			 */
			
			String encodedData = Base64.encodeToString(data,1|2);
			
			// Flags 1 and 2 are NO_PADDING and NO_WRAP, so the field is a single line without
			// trailing '='.
			msg.fields.put("request_data", encodedData);		
	
			result = msg.send();
			
		} catch (MobileException e) {
			// Only the message is kept; the original exception type and stack trace are dropped.
			throw new Exception(e.getMessage());
		}
		
		return result;
	}
}
