/*
 * Lists saved offers from the local database and refreshes them when the user pulls down.
 * onCreateView reads up to 20 stored posts through ControlDatabase, shows them with an
 * OffersListAdapter and shows an empty-state layout when there are none. A refresh first checks
 * for a network. It then hands the swipe layout and list to LoadOffersBackTask through weak
 * references, so the task does not stop the views from being collected. Tapping a row opens
 * DetailOffer with that post as the POST extra.
 */
package com.solvedor.phonehouseolivenza.fragments;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.solvedor.phonehouseolivenza.R;
import com.solvedor.phonehouseolivenza.activities.DetailOffer;
import com.solvedor.phonehouseolivenza.adapters.OffersListAdapter;
import com.solvedor.phonehouseolivenza.backtasks.LoadOffersBackTask;
import com.solvedor.phonehouseolivenza.database.ControlDatabase;
import com.solvedor.phonehouseolivenza.model.PostBlog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class UltimasOfertas extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

	private ListView listView;

	private OffersListAdapter adapter;

	private ControlDatabase database;

	SwipeRefreshLayout swipeRefresh;

	int scrollOffset = 0;
	private LinearLayout emptyMessageLayout; // Mensaje cuando no hay ofertas
												// disponibles acutalmente

	// Cargar ofertas desde la base de datos
	private ArrayList<PostBlog> loadSavedOffers() {

		// Opens, reads and closes in one step, so the static handle in ControlDatabase is not left
		// open afterwards.
		database.openReadable();
		ArrayList<PostBlog> listOffers = database.getPosts();
		database.close();

		return listOffers;

	}

	// Comprobar si hay conexion a internet
	private boolean isNetworkAvailable() {
		ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = cm.getActiveNetworkInfo();
		// A null NetworkInfo means there is no active network.
		return networkInfo != null;
	}

	@Override
	public void onRefresh() {

		// Refrescar si hay conexión a internet
		if (isNetworkAvailable()) {

			// The empty-state message is hidden so that it is not left showing while offers load.
			if (emptyMessageLayout.getVisibility() == View.VISIBLE)
				emptyMessageLayout.setVisibility(View.GONE);

			// The application context is passed, so the task holds no reference to the Activity.
			new LoadOffersBackTask(this.getActivity().getApplicationContext(), new WeakReference<SwipeRefreshLayout>(swipeRefresh),
					new WeakReference<ListView>(listView)).execute();
		} else {
			Toast.makeText(getActivity(), "No hay conexión a Internet", Toast.LENGTH_SHORT).show();

			// Stops the spinner started by the gesture, because no task will run to stop it.
			if (swipeRefresh.isRefreshing()) {
				swipeRefresh.setRefreshing(false);
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.offers_listview_fragment, null);

		listView = (ListView) view.findViewById(R.id.offers_listview);

		// Crear e inicializar SwipeRefreshLayout
		swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);

		swipeRefresh.setColorScheme(R.color.primary_color_indigo, R.color.primary_color_dark, R.color.primary_color_accent, R.color.primary_color);

		swipeRefresh.setOnRefreshListener(this);

		// Inicializar base de datos
		database = ControlDatabase.getInstance(getActivity());

		// Cargar ofertas guardadas
		ArrayList<PostBlog> showList = loadSavedOffers();

		adapter = new OffersListAdapter(getActivity(), showList);

		// Incializar el layout centrado
		emptyMessageLayout = (LinearLayout) view.findViewById(R.id.empty_message_layout);

		listView.setAdapter(adapter);

		// The empty-state layout is shown only when the database has no saved offers.
		if (showList.isEmpty())
			emptyMessageLayout.setVisibility(View.VISIBLE);

		// Al detectar scroll para incializar el swipeRefresh
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

				// scrollOffset is set to 0 just before the test, so the first branch runs on every
				// scroll callback.
				scrollOffset = 0;

				if (scrollOffset == 0) {
					swipeRefresh.setEnabled(true);
				} else {
					swipeRefresh.setEnabled(false);
				}

			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> a, View v, int position, long id) {

				// The adapter item is cast to PostBlog; putExtra accepts it only because PostBlog
				// is Serializable or Parcelable.
				PostBlog obj = (PostBlog) a.getItemAtPosition(position);

				// Abrir actividadad de las ofertas
				Intent intent = new Intent(getActivity(), DetailOffer.class);
				intent.putExtra("POST", obj);
				startActivity(intent);

			}

		});
		return view;
	}
}
