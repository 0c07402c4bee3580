/*
 * Supplies a ViewPager with a fixed list of ready-made views, one page per view. Each page's key
 * object is the view itself, which is why isViewFromObject can match by identity.
 */
package com.solvedor.phonehouseolivenza.classes;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class DinamicViewPagerAdapter extends PagerAdapter {

	private ArrayList<View> views;

	public DinamicViewPagerAdapter(ArrayList<View> views) {
		super();
		// The adapter keeps its own list, so later changes to the caller's list do not reach the
		// pager.
		this.views = new ArrayList<View>();
		this.views.addAll(views);
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public int getItemPosition(Object object) {
		final int index = views.indexOf(object);
		// A view no longer in the list reports POSITION_NONE, so the pager drops that page;
		// otherwise the page keeps its current index.
		return index == -1 ? POSITION_NONE : index;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		final View view = views.get(position);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		final View view = views.get(position);
		container.removeView(view);
	}

	@Override
	public boolean isViewFromObject(View v, Object o) {
		return v == o;
	}

}
