// Stand-in for AMap's location service: fixes come from Android's LocationManager (the newest last
// known fix first, then updates), the city from Android's Geocoder (getGeocoder(), one per proxy);
// results arrive on the main thread.
package com.amap.api.location;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class LocationManagerProxy {

	/** AMap's own provider, which mixes the network and GPS fixes. */
	private static final String LBS_PROVIDER = "lbs";

	private static LocationManagerProxy instance;

	private final Context context;
	private final LocationManager locationManager;
	private final Geocoder geocoder;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Map<AMapLocationListener, Relay> relays = new HashMap<AMapLocationListener, Relay>();

	private LocationManagerProxy(Context context) {
		this.context = context;
		this.locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		this.geocoder = new Geocoder(context);
	}

	/** One proxy per application until destroy. */
	public static synchronized LocationManagerProxy getInstance(Context context) {
		Context app = context.getApplicationContext() != null ? context.getApplicationContext()
				: context;
		if (instance == null || instance.context != app) {
			instance = new LocationManagerProxy(app);
		}
		return instance;
	}

	/** The geocoder that names the city of each fix. */
	public Geocoder getGeocoder() {
		return geocoder;
	}

	/**
	 * Reports the newest last known fix (or an error when there is none) soon after the call,
	 * then every update until removeUpdates.
	 */
	public void requestLocationData(String provider, long minTime, float minDistance,
			AMapLocationListener listener) {
		removeUpdates(listener);
		List<String> providers = new ArrayList<String>();
		// Here "lbs" only merges Android's network and GPS fixes, while AMap's own service locates
		// through its servers.
		if (LBS_PROVIDER.equals(provider)) {
			providers.add(LocationManager.NETWORK_PROVIDER);
			providers.add(LocationManager.GPS_PROVIDER);
		} else {
			providers.add(provider);
		}
		Relay relay = new Relay(listener, providers);
		relays.put(listener, relay);
		for (String p : providers) {
			try {
				locationManager.requestLocationUpdates(p, minTime, minDistance, relay,
						Looper.getMainLooper());
			} catch (RuntimeException e) {
				// unknown provider or no permission: this provider gives no updates
			}
		}
		handler.post(relay.first);
	}

	public void removeUpdates(AMapLocationListener listener) {
		Relay relay = relays.remove(listener);
		if (relay != null) {
			relay.stop();
		}
	}

	/** Stops all updates and releases this proxy; the next getInstance makes a new one. */
	public void destroy() {
		synchronized (LocationManagerProxy.class) {
			if (instance == this) {
				instance = null;
			}
		}
		for (Relay relay : relays.values()) {
			relay.stop();
		}
		relays.clear();
	}

	private AMapLocation toAMapLocation(Location location) {
		AMapLocation result = new AMapLocation(location);
		try {
			// The city comes from Android's Geocoder, not from AMap's lookup, so it stays null
			// when the geocoder finds no address or fails.
			List<Address> addresses = geocoder.getFromLocation(
					location.getLatitude(), location.getLongitude(), 1);
			if (addresses != null && !addresses.isEmpty()) {
				result.setCity(addresses.get(0).getLocality());
			}
		} catch (IOException e) {
			// the fix stands without a city
		} catch (IllegalArgumentException e) {
			// the fix stands without a city
		}
		return result;
	}

	/** Hands one listener's Android fixes on as AMap fixes. */
	private class Relay implements LocationListener {

		final AMapLocationListener listener;
		final List<String> providers;
		boolean stopped;

		final Runnable first = new Runnable() {
			@Override
			public void run() {
				if (stopped) {
					return;
				}
				Location best = null;
				for (String p : providers) {
					try {
						Location l = locationManager.getLastKnownLocation(p);
						if (l != null && (best == null || l.getTime() > best.getTime())) {
							best = l;
						}
					} catch (RuntimeException e) {
						// unknown provider or no permission: no fix from it
					}
				}
				if (best != null) {
					listener.onLocationChanged(toAMapLocation(best));
				} else {
					AMapLocation none = new AMapLocation(providers.get(0));
					none.setAMapException(new AMapLocException(AMapLocException.ERROR_CODE_NO_FIX));
					listener.onLocationChanged(none);
				}
			}
		};

		Relay(AMapLocationListener listener, List<String> providers) {
			this.listener = listener;
			this.providers = providers;
		}

		void stop() {
			stopped = true;
			handler.removeCallbacks(first);
			locationManager.removeUpdates(this);
		}

		@Override
		public void onLocationChanged(Location location) {
			if (!stopped) {
				listener.onLocationChanged(toAMapLocation(location));
			}
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
			if (!stopped) {
				listener.onStatusChanged(provider, status, extras);
			}
		}

		@Override
		public void onProviderEnabled(String provider) {
			if (!stopped) {
				listener.onProviderEnabled(provider);
			}
		}

		@Override
		public void onProviderDisabled(String provider) {
			if (!stopped) {
				listener.onProviderDisabled(provider);
			}
		}
	}
}
