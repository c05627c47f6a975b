// Stand-in for AMap's map controller: keeps the markers and the camera that its MapView draws,
// and tells a listener when the map has loaded.
package com.amap.api.maps;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;

public class AMap {

	public interface OnMapLoadedListener {
		void onMapLoaded();
	}

	/** The zoom level of a new map, with no centre until the camera is moved. */
	public static final float DEFAULT_ZOOM = 10f;

	private final MapView mapView;
	private final List<MarkerOptions> markers = new ArrayList<MarkerOptions>();
	private LatLng cameraTarget;
	private float cameraZoom = DEFAULT_ZOOM;
	private OnMapLoadedListener onMapLoadedListener;

	AMap(MapView mapView) {
		this.mapView = mapView;
	}

	public void setOnMapLoadedListener(OnMapLoadedListener listener) {
		onMapLoadedListener = listener;
	}

	OnMapLoadedListener getOnMapLoadedListener() {
		return onMapLoadedListener;
	}

	/**
	 * Returns nothing here, unlike AMap, whose addMarker returns the Marker it has added.
	 */
	public void addMarker(MarkerOptions options) {
		markers.add(options);
		mapView.invalidate();
	}

	public void moveCamera(CameraUpdate update) {
		if (update.target != null) {
			cameraTarget = update.target;
		}
		if (!Float.isNaN(update.zoom)) {
			cameraZoom = update.zoom;
		}
		mapView.invalidate();
	}

	/** The markers added so far, oldest first. */
	public List<MarkerOptions> getMarkers() {
		return Collections.unmodifiableList(markers);
	}

	/** The camera's centre, or null before the camera was moved. */
	public LatLng getCameraTarget() {
		return cameraTarget;
	}

	public float getCameraZoom() {
		return cameraZoom;
	}

	void clear() {
		markers.clear();
	}
}
