/*
 * Groups the work orders that share one map position so WorkOrderMap can draw a single marker for
 * them, with the icon and priority chosen as items are added.
 */
package com.draterio.mworkorder.mmaint.maps;

import android.graphics.Bitmap;

public final class MarkerGroup
{

	/**
	 * Stays null until WorkOrderMap adds a high-priority item to the group.
	 */
	Priority priority;
	public Bitmap icon;
	public WorkOrderItem items[] = null;
	public final com.google.android.gms.maps.model.LatLng position;

	MarkerGroup(com.google.android.gms.maps.model.LatLng latLng)
	{
		position = latLng;
	}

	/**
	 * Joins numbers with ", ", e.g. A1 and B2 give "A1, B2"; empty when items is null.
	 */
	public final String joinNumbers()
	{
		String s = "";
		if ( items != null )
		{
			StringBuilder builder = new StringBuilder();
			for ( int i = 0; i < items.length; i++ )
			{
			    if ( builder.length() > 0 )
			        builder.append(", ");
			    builder.append(items[i].workOrderNo);
			}

			s = builder.toString();
		}
		return s;
	}

	/**
	 * Returns null, not an empty array, when no items were added.
	 */
	public final String[] getWorkOrderNumbers()
	{
		String as[] = null;
		if ( items != null )
		{
			as = new String[items.length];
			for ( int i = 0; i < items.length; i++ )
			    as[i] = items[i].workOrderNo;

		}
		return as;
	}

	@Override
	public final String toString()
	{
		return position.toString();
	}
}
