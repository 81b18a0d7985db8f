// Stand-in for Google Maps' MarkerOptionsCreator, which StationMarker extends without adding to it.
package com.google.android.gms.maps.model;

public class MarkerOptionsCreator {
}
