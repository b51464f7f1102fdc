// Stand-in for the Google Maps SDK (see README): a line on a GoogleMap stand-in.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Polyline {
    private final List<LatLng> points;
    private final List<Polyline> map;

    /** Made by GoogleMap.addPolyline; map is the list of polylines on that map. */
    public Polyline(List<LatLng> points, List<Polyline> map) {
        this.points = points;
        this.map = map;
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public void remove() {
        map.remove(this);
    }
}
