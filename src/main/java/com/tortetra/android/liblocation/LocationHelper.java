package com.tortetra.android.liblocation;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.amap.api.location.AMapLocation;

/**
 * Location for the web page's getGeoLocation: the device's own LocationManager (GPS and network
 * providers) in place of the Amap location service; the answer is an AMapLocation as the bridge
 * expects. Callers hold the location permission.
 */
public class LocationHelper implements LocationListener {

    private final LocationManager manager;
    private Location last;

    public LocationHelper(Context context) {
        manager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    @SuppressLint("MissingPermission")
    public void start() {
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            try {
                if (!manager.isProviderEnabled(provider)) continue;
                Location known = manager.getLastKnownLocation(provider);
                if (known != null && (last == null || known.getTime() > last.getTime())) last = known;
                manager.requestLocationUpdates(provider, 2000, 0, this, Looper.getMainLooper());
            } catch (SecurityException | IllegalArgumentException e) {
                // provider missing or permission withdrawn: try the next one
            }
        }
    }

    /** The newest fix, or an AMapLocation with an error code when there is none. */
    public AMapLocation getLocation() {
        if (last == null) {
            AMapLocation none = new AMapLocation("");
            none.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_LOCATION);
            none.setErrorInfo("no location fix");
            return none;
        }
        AMapLocation location = new AMapLocation(last);
        location.setLocationType(LocationManager.GPS_PROVIDER.equals(last.getProvider())
                ? AMapLocation.LOCATION_TYPE_GPS : AMapLocation.LOCATION_TYPE_WIFI);
        return location;
    }

    public void destroy() {
        manager.removeUpdates(this);
    }

    @Override
    public void onLocationChanged(Location location) {
        last = location;
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
