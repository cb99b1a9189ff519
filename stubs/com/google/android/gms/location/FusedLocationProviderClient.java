/*
 * Stand-in for Google Play services' fused location client (play-services-location, not served
 * here): the last location is the newest last known location that the platform's LocationManager
 * holds among its providers.
 */
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.tasks.Task;

public class FusedLocationProviderClient {

    private final Context context;

    FusedLocationProviderClient(Context context) {
        this.context = context;
    }

    /**
     * Answers from the platform's last known fixes, not from Play services' fused provider.
     */
    public Task<Location> getLastLocation() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location ultima = null;
        for (String provider : manager.getProviders(true)) {
            Location posizione = manager.getLastKnownLocation(provider);
            if (posizione != null && (ultima == null || posizione.getTime() > ultima.getTime())) {
                ultima = posizione;
            }
        }
        return new Task<>(ultima);
    }
}
