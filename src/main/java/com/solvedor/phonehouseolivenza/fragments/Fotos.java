/*
 * Fragment whose view is the inflated contact_fragment layout, with no behaviour of its own.
 */
package com.solvedor.phonehouseolivenza.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solvedor.phonehouseolivenza.R;

public class Fotos extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.contact_fragment, null);
	}
}
