/*
 * Stand-in for Google Maps' LatLngBounds (play-services-maps, not served here).
 */
package com.google.android.gms.maps.model;

public class LatLngBounds {

    /**
     * Stores and checks nothing; Google Maps rejects inverted latitudes.
     */
    public LatLngBounds(LatLng southwest, LatLng northeast) {
    }
}
