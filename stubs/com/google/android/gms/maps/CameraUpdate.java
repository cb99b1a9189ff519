/*
 * Stand-in for Google Maps' CameraUpdate (play-services-maps, not served here): the camera's target.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public class CameraUpdate {

    final LatLng target;

    CameraUpdate(LatLng target) {
        this.target = target;
    }
}
