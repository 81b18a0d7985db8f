// Stand-in for Google Maps' MarkerOptions: what a marker shows and where.
package com.google.android.gms.maps.model;

public final class MarkerOptions {

	private String snippet;
	private LatLng position;
	private BitmapDescriptor icon;

	public MarkerOptions snippet(String snippet) {
		this.snippet = snippet;
		return this;
	}

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		this.icon = icon;
		return this;
	}

	public String getSnippet() {
		return snippet;
	}

	public LatLng getPosition() {
		return position;
	}

	public BitmapDescriptor getIcon() {
		return icon;
	}
}
