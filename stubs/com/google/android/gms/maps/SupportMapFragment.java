/*
 * Stand-in for Google Maps' SupportMapFragment (play-services-maps, not served here): a fragment
 * with no map drawn that hands one map to each getMapAsync callback.
 */
package com.google.android.gms.maps;

import android.support.v4.app.Fragment;

public class SupportMapFragment extends Fragment {

    private final GoogleMap map = new GoogleMap();

    public void getMapAsync(OnMapReadyCallback callback) {
        callback.onMapReady(map);
    }
}
