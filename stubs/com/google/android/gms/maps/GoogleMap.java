// Stand-in for Google Maps' GoogleMap, a plain renderer: each marker is a small view with its icon,
// placed in the map fragment's view around the camera's target; a tap on it shows its info window
// there (the adapter's getInfoWindow, else getInfoContents in a plain frame), and a tap on the
// window calls the OnInfoWindowClickListener. My location is the LocationManager's last known one.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	private final SupportMapFragment fragment;
	private final List<View> shown = new ArrayList<View>();
	private InfoWindowAdapter infoWindowAdapter;
	private OnInfoWindowClickListener onInfoWindowClickListener;
	private boolean myLocationEnabled;
	// France as a whole until the app moves the camera.
	private CameraUpdate camera = new CameraUpdate(new LatLng(46.6, 2.4), 5);

	GoogleMap(SupportMapFragment fragment) {
		this.fragment = fragment;
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	public Location getMyLocation() {
		if (!myLocationEnabled) {
			return null;
		}
		LocationManager manager = (LocationManager) fragment.getActivity().getSystemService(Context.LOCATION_SERVICE);
		for (String provider : manager.getProviders(true)) {
			Location location = manager.getLastKnownLocation(provider);
			if (location != null) {
				return location;
			}
		}
		return null;
	}

	public void animateCamera(CameraUpdate update) {
		camera = update;
	}

	public Marker addMarker(MarkerOptions options) {
		final Marker marker = new Marker(options);
		ImageView pin = new ImageView(fragment.getActivity());
		pin.setImageResource(options.getIcon().resourceId);
		pin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showInfoWindow(marker);
			}
		});
		show(pin, marker.getPosition(), 0);
		return marker;
	}

	public void clear() {
		for (View view : shown) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		shown.clear();
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		infoWindowAdapter = adapter;
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		onInfoWindowClickListener = listener;
	}

	private void showInfoWindow(final Marker marker) {
		if (infoWindowAdapter == null) {
			return;
		}
		View window = infoWindowAdapter.getInfoWindow(marker);
		if (window == null) {
			View contents = infoWindowAdapter.getInfoContents(marker);
			if (contents == null) {
				return;
			}
			FrameLayout frame = new FrameLayout(fragment.getActivity());
			frame.setBackgroundColor(Color.WHITE);
			frame.setPadding(12, 12, 12, 12);
			frame.addView(contents);
			window = frame;
		}
		window.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onInfoWindowClickListener != null) {
					onInfoWindowClickListener.onInfoWindowClick(marker);
				}
			}
		});
		show(window, marker.getPosition(), -60);
	}

	// Web Mercator around the camera's target, 256 dp for the world at zoom 0.
	private void show(View view, LatLng position, int dpAbove) {
		float density = fragment.getResources().getDisplayMetrics().density;
		double world = 256 * Math.pow(2, camera.zoom) * density;
		double dx = (position.longitude - camera.target.longitude) / 360 * world;
		double dy = (mercatorY(position.latitude) - mercatorY(camera.target.latitude)) * world;
		view.setTranslationX((float) dx);
		view.setTranslationY((float) dy + dpAbove * density);
		((ViewGroup) fragment.getView()).addView(view, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		shown.add(view);
	}

	private static double mercatorY(double latitude) {
		double sin = Math.sin(Math.toRadians(latitude));
		return -Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
	}
}
