// Stand-in for Google Maps' Marker: a marker the stand-in GoogleMap shows.
package com.google.android.gms.maps.model;

public final class Marker {

	private final MarkerOptions options;

	public Marker(MarkerOptions options) {
		this.options = options;
	}

	public String getSnippet() {
		return options.getSnippet();
	}

	public LatLng getPosition() {
		return options.getPosition();
	}
}
