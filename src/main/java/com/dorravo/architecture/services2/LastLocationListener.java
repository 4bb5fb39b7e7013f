/*
 * Keeps the latest location reported to this listener in AppState.SettingsValues under a fixed
 * key, replacing any earlier value. The provider and status callbacks do nothing.
 */
package com.dorravo.architecture.services2;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import com.dorravo.architecture.utilities.AppState;

final class LastLocationListener implements LocationListener
{
    @Override
    public final void onLocationChanged(Location location)
    {

        String str = "METRIX_LOCATION_MANAGER_LAST_GEO_LOCATION";
        if(AppState.SettingsValues.contains(str))
            AppState.SettingsValues.remove(str);
        AppState.SettingsValues.put(str, location);
    }

    @Override
    public final void onProviderDisabled(String s)
    {
    }

    @Override
    public final void onProviderEnabled(String s)
    {
    }

    @Override
    public final void onStatusChanged(String s, int i, Bundle bundle)
    {
    }
}
