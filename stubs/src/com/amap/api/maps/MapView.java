// Stand-in for AMap's map renderer: a view that draws the markers around the camera's centre (as
// dots, on a Web Mercator plane) and reports the map loaded after its first onResume.
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;

public class MapView extends View {

	private static final String KEY_LATITUDE = "amap.camera.latitude";
	private static final String KEY_LONGITUDE = "amap.camera.longitude";
	private static final String KEY_ZOOM = "amap.camera.zoom";

	private final AMap map = new AMap(this);
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Paint markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private boolean resumed;
	private boolean loaded;

	/**
	 * Loaded is reported here one main-loop turn after the first onResume, not when map data
	 * finishes loading as in AMap; an onPause or onDestroy before then cancels it.
	 */
	private final Runnable loadDone = new Runnable() {
		@Override
		public void run() {
			if (!resumed || loaded) {
				return;
			}
			loaded = true;
			AMap.OnMapLoadedListener listener = map.getOnMapLoadedListener();
			if (listener != null) {
				listener.onMapLoaded();
			}
		}
	};

	public MapView(Context context) {
		this(context, null);
	}

	public MapView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setBackgroundColor(Color.rgb(0xF2, 0xEF, 0xE9));
		markerPaint.setColor(Color.rgb(0xE5, 0x39, 0x35));
	}

	public AMap getMap() {
		return map;
	}

	public void onCreate(Bundle savedInstanceState) {
		if (savedInstanceState != null && savedInstanceState.containsKey(KEY_LATITUDE)) {
			map.moveCamera(CameraUpdateFactory.newLatLngZoom(
					new LatLng(savedInstanceState.getDouble(KEY_LATITUDE),
							savedInstanceState.getDouble(KEY_LONGITUDE)),
					savedInstanceState.getFloat(KEY_ZOOM, AMap.DEFAULT_ZOOM)));
		}
	}

	public void onResume() {
		resumed = true;
		if (!loaded) {
			handler.post(loadDone);
		}
	}

	public void onPause() {
		resumed = false;
		handler.removeCallbacks(loadDone);
	}

	public void onSaveInstanceState(Bundle outState) {
		LatLng target = map.getCameraTarget();
		if (target != null) {
			outState.putDouble(KEY_LATITUDE, target.latitude);
			outState.putDouble(KEY_LONGITUDE, target.longitude);
			outState.putFloat(KEY_ZOOM, map.getCameraZoom());
		}
	}

	public void onDestroy() {
		resumed = false;
		handler.removeCallbacks(loadDone);
		map.clear();
	}

	public boolean isLoaded() {
		return loaded;
	}

	/**
	 * Unlike AMap, which renders map tiles and marker icons, this stub draws no map at all, only a
	 * red dot per marker on a plain background, placed by Web Mercator around the camera centre.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		LatLng center = map.getCameraTarget();
		if (center == null) {
			return;
		}
		// World width in pixels at this zoom, 256 pixels per tile.
		double world = 256 * Math.pow(2, map.getCameraZoom());
		double cx = projectX(center, world);
		double cy = projectY(center, world);
		float radius = 8 * getResources().getDisplayMetrics().density;
		for (MarkerOptions marker : map.getMarkers()) {
			LatLng p = marker.getPosition();
			if (p == null) {
				continue;
			}
			float x = (float) (getWidth() / 2.0 + projectX(p, world) - cx);
			float y = (float) (getHeight() / 2.0 + projectY(p, world) - cy);
			canvas.drawCircle(x, y, radius, markerPaint);
		}
	}

	private static double projectX(LatLng p, double world) {
		return (p.longitude + 180) / 360 * world;
	}

	private static double projectY(LatLng p, double world) {
		double sin = Math.sin(Math.toRadians(p.latitude));
		return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * world;
	}
}
