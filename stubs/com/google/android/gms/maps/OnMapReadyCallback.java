// Stand-in for the Google Maps SDK (see README): the callback that MapView.getMapAsync calls.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
