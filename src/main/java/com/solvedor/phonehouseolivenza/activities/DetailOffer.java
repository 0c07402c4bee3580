/*
 * Builds the detail screen from a parcelled PostBlog. The text views are filled straight from the
 * post. Each image URL gets its own ImageView, which Picasso fills asynchronously, and the views
 * are handed to a DinamicViewPagerAdapter in URL order.
 */
package com.solvedor.phonehouseolivenza.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvedor.phonehouseolivenza.R;
import com.solvedor.phonehouseolivenza.Utils.Utils;
import com.solvedor.phonehouseolivenza.classes.DinamicViewPagerAdapter;
import com.solvedor.phonehouseolivenza.model.PostBlog;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Shows the offer from the "POST" extra: its images as pages, its title, date and paragraphs. A
 * tap on a page opens that image in PhotoDetailOffer.
 */
public class DetailOffer extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.offers_detail);

		// The extra must be present, because the post is used without a null check on the next
		// lines.
		PostBlog post = getIntent().getParcelableExtra("POST");

		((TextView) findViewById(R.id.detail_title)).setText(post.getTitle());
		((TextView) findViewById(R.id.detail_date)).setText(Utils.formatDate(post.getDate()));
		((TextView) findViewById(R.id.detail_content)).setText(TextUtils.join("\n\n", post.getParagraphs()));

		ArrayList<View> pages = new ArrayList<View>();
		for (Object url : post.getImageUrls()) {
			// A per-iteration final copy lets each page's listener keep its own URL. The cast
			// requires every element of getImageUrls to be a String.
			final String imageUrl = (String) url;
			ImageView page = new ImageView(this);
			// The page stays blank until Picasso's load arrives on the main thread.
			Picasso.with(this).load(imageUrl).into(page);
			page.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(DetailOffer.this, PhotoDetailOffer.class);
					intent.putExtra("IMAGE", imageUrl);
					startActivity(intent);
				}
			});
			// Pages keep the order of the URLs, so page i shows image i.
			pages.add(page);
		}
		((ViewPager) findViewById(R.id.detail_pager)).setAdapter(new DinamicViewPagerAdapter(pages));
	}
}
