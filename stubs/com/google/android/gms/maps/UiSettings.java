/*
 * Stand-in for Google Maps' UiSettings (play-services-maps, not served here).
 */
package com.google.android.gms.maps;

public class UiSettings {

    /**
     * No effect in this stub.
     */
    public void setMyLocationButtonEnabled(boolean enabled) {
    }
}
