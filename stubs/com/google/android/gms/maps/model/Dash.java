// Stand-in for the Google Maps SDK (see README).
package com.google.android.gms.maps.model;

public final class Dash extends PatternItem {
    public Dash(float length) {
    }
}
