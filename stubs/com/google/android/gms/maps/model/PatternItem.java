// Stand-in for the Google Maps SDK (see README): one piece of a line's stroke pattern.
package com.google.android.gms.maps.model;

public class PatternItem {
}
