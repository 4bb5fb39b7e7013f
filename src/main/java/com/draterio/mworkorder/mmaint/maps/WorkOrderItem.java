/*
 * Holds one work order loaded by WorkOrderMap and resolves where it sits on the map. Coordinates
 * equal to -999 count as unknown; toLatLng uses stored coordinates when both are known and
 * otherwise geocodes the full address, then the partial one, writing any hit back into the fields
 * so later calls skip the lookup.
 */
package com.draterio.mworkorder.mmaint.maps;

import android.location.Address;
import android.location.Geocoder;

import com.dorravo.architecture.utilities.StringUtils;

import java.util.List;
import java.util.Locale;

public final class WorkOrderItem
{

	public String workOrderNo;
	public String description;
	public String scheduledDate;
	public String address;
	String partialAddress;
	double latitude;
	double longitude;
	final WorkOrderMap map;
	/**
	 * Sentinel for an unknown coordinate; WorkOrderMap writes the same -999 for blank columns.
	 */
	private final double noValue;
	boolean highPriority;

	WorkOrderItem(WorkOrderMap workOrderMap)
	{
		noValue = -999D;
	    highPriority = false;
	    map = workOrderMap;
	}

	/**
	 * Returns null when coordinates are unknown and the address is empty or geocoding finds
	 * nothing; if geocoding throws, the result comes from SurveyAction for the full address
	 * instead.
	 */
	public final com.google.android.gms.maps.model.LatLng toLatLng()
	{
		if ( latitude != noValue && longitude != noValue )
			return new com.google.android.gms.maps.model.LatLng(latitude, longitude);
		if ( StringUtils.isNullOrEmpty(address) )
			return null;
		try
		{
			Geocoder geocoder = new Geocoder(map.getBaseContext(), Locale.getDefault());
			List listAddresses = geocoder.getFromLocationName(address, 1);
			if ( listAddresses.isEmpty() )
				listAddresses = geocoder.getFromLocationName(partialAddress, 1);
			if ( listAddresses != null && !listAddresses.isEmpty() )
			{
				latitude = ((Address)listAddresses.get(0)).getLatitude();
				longitude = ((Address)listAddresses.get(0)).getLongitude();
			}
		}
		catch ( Throwable e )
		{
			e.toString();
			return (new SurveyAction(map, address)).lookupPosition();
		}
		// If no geocoder result came back, null is returned.
		if ( latitude == noValue || longitude == noValue )
			return null;
		return new com.google.android.gms.maps.model.LatLng(latitude, longitude);
	}
}
