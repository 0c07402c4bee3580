package com.solvedor.phonehouseolivenza.activities;

import android.app.Activity;
import android.os.Bundle;

import com.solvedor.phonehouseolivenza.R;
import com.solvedor.phonehouseolivenza.classes.ImageZoomView;
import com.squareup.picasso.Picasso;

public class PhotoDetailOffer extends Activity {

	private String imageUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.offers_detail);

		ImageZoomView image = new ImageZoomView(this);

		Bundle extras = getIntent().getExtras();

		if (extras.containsKey("IMAGE")) {
			imageUrl = extras.getString("IMAGE");
			Picasso.with(this).load(imageUrl).into(image);
		}

		// This replaces the offers_detail layout set above. Without IMAGE, the zoom view is shown
		// empty.
		setContentView(image);
		
	}

}
