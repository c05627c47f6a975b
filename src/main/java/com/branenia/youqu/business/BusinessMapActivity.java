/*
 * Shows one business on a map. onCreate sets up the map view and back button, and initMap attaches
 * this activity as the map-loaded listener. Once the map loads, the position from the intent is
 * marked and the camera is centred on it. Each lifecycle callback forwards to the map view so it
 * can create, pause, resume, save and release its state along with the activity.
 */
package com.branenia.youqu.business;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMap.OnMapLoadedListener;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.branenia.youqu.R;
import com.branenia.youqu.util.ToastUtil;

public class BusinessMapActivity extends Activity implements OnClickListener,OnMapLoadedListener{
    private ImageView backButton;
	private MapView mapView;
	private AMap map;
	private String positionText;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.business_map);
		mapView = (MapView) findViewById(R.id.map);
		// The map view gets the saved state here, before the map is read from it in initMap.
		mapView.onCreate(savedInstanceState);
		backButton = (ImageView) findViewById(R.id.back);
		backButton.setOnClickListener(this);
		initMap();
	}

	private void initMap(){
		if (map == null) {
			map = mapView.getMap();
			
		}
		map.setOnMapLoadedListener(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState){
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}
	
	@Override
	public void onClick(View v) {
		onBackPressed();
	}

	@Override
	public void onMapLoaded() {
		// Both coordinates arrive in one string, so for "31.2,121.5" the marker goes at latitude
		// 31.2 and longitude 121.5.
		positionText = getIntent().getStringExtra("business_latitude");
		if( positionText != null && !"".equals(positionText)){
			// position is passed as "latitude,longitude"
			double latitude = Double.parseDouble(positionText.split(",")[0]);
			double longitude = Double.parseDouble(positionText.split(",")[1]);
			System.out.println(latitude + "");
			System.out.println(longitude + "");
			MarkerOptions markOptions = new MarkerOptions().position(new LatLng(latitude, longitude));
			map.addMarker(markOptions);
			// Zoom level 15 centres the camera on the marker just added.
			map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), 15));
		} else {
			ToastUtil.showToast(this, "商家id获取失败，请重试");
		}
	}

}
