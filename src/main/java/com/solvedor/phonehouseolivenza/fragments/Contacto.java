/*
 * Shows a map centred on one fixed coordinate, with a blue marker whose title and snippet come
 * from string resources. The MapView is created and resumed inside onCreateView. The fragment then
 * forwards its pause, resume, low-memory and destroy callbacks to the MapView, as MapView requires
 * of its host.
 */
package com.solvedor.phonehouseolivenza.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solvedor.phonehouseolivenza.R;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

public class Contacto extends Fragment {

	// Google Map
	private GoogleMap googleMap;
	private MapView mapView;
	// Ubicacion de la Tienda
	private static double latitude = 38.6839657, longitude = -7.1022321;
	private static int zoom = 15;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.map, null);
		mapView = (MapView) view.findViewById(R.id.mapView);
		// The MapView must get onCreate before getMap; the saved state lets it restore itself.
		mapView.onCreate(savedInstanceState);
		mapView.onResume();
		googleMap = mapView.getMap();
		googleMap.setMyLocationEnabled(true);

		// Inicializar Google Map
		try {
			// A failure here is only logged, and the marker and camera steps still run.
			MapsInitializer.initialize(getActivity().getApplicationContext());
		} catch (Exception e) {
			e.printStackTrace();

		}

		// Montar contenidos del marcador
		MarkerOptions marker = new MarkerOptions().position(new LatLng(latitude, longitude)).title(getString(R.string.map_title_popup))
				.snippet(getString(R.string.map_subtitle_popup));
		marker.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_BLUE));

		googleMap.addMarker(marker);

		// Zoom inicial
		googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), zoom));

		return view;

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		mapView.onLowMemory();
	}

	@Override
	public void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		mapView.onResume();
	}
}
