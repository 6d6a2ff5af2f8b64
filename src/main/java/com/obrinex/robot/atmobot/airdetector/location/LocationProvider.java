package com.obrinex.robot.atmobot.airdetector.location;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.obrinex.robot.atmobot.airdetector.bean.Coordinate;
import com.obrinex.robot.atmobot.airdetector.util.PermissionUtil;

/**
 * The phone's last known position, for the outdoor air readings near the user.
 */
public class LocationProvider {

    private static LocationProvider instance;

    private final Context context;

    private LocationProvider(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized LocationProvider getInstance(Context context) {
        if (instance == null) {
            instance = new LocationProvider(context);
        }
        return instance;
    }

    /**
     * The newest fix of the GPS and network providers, or null without a fix or without the
     * location permission.
     */
    public Coordinate getLastCoordinate() {
        if (!PermissionUtil.hasPermissions(context, Manifest.permission.ACCESS_FINE_LOCATION)
                && !PermissionUtil.hasPermissions(context, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            return null;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return null;
        }
        Location best = null;
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            try {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            } catch (SecurityException | IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        if (best == null) {
            return null;
        }
        Coordinate coordinate = new Coordinate();
        coordinate.latitude = best.getLatitude();
        coordinate.longtitude = best.getLongitude();
        return coordinate;
    }

    public Coordinate getLastLocation() {
        return getLastCoordinate();
    }
}
