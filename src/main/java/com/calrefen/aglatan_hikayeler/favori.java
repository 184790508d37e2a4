/*
 * Shows the favorite stories from the database in a ListView and opens the detail screen for a
 * tapped row. onCreate opens the database, loads the banner ad, fetches the favorites cursor once
 * and binds its _id and baslik columns to the row views. This class never queries the list again.
 * The back key and the home button both finish with the exit animation.
 */
package com.calrefen.aglatan_hikayeler;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class favori extends androidx.appcompat.app.AppCompatActivity {

	TextView idText;
	TextView nameText;
	ListView listView;

	private String[] columns;
	private SimpleCursorAdapter adapter;
	private Cursor cursor;
	com.calrefen.aglatan_hikayeler.siniflar.StoryDatabase database;

	/**
	 * Finishes with the exit animation; onKeyUp uses it for the back key and onOptionsItemSelected
	 * uses it for the home button.
	 */
	private void closeScreen() {

		finish();
		overridePendingTransition(R.anim.animasyon_cikis_activity, R.anim.animasyon_cikis_activity2);

	}

	/**
	 * Finishes without the exit animation, unlike the back-key path in onKeyUp.
	 */
	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.favori_sayfa);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle("Favorilerim");

		database = new com.calrefen.aglatan_hikayeler.siniflar.StoryDatabase(this);
		database.open();
		// Admob
		AdView adView = findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);


		listView = findViewById(R.id.listview_bilmeceler);
		cursor = database.getFavorites();
		columns = new String[]{"_id", "baslik"};


		// No ViewBinder is set here, so both columns bind as plain text into the row layout shared
		// with the other list screens.
		adapter = new SimpleCursorAdapter(this, R.layout.list_kategoriler, cursor, columns, new int[]{R.id.member_id, R.id.member_name});

		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				idText = view.findViewById(R.id.member_id);
				nameText = view.findViewById(R.id.member_name);
				Intent intent = new Intent(favori.this, bilmece_detay.class);
				// The story id comes from the row's id text view; kategori is always the fixed
				// marker "_baslik", not a category name.
				intent.putExtra("deg_bil_id", idText.getText().toString());
				intent.putExtra("kategori", "_baslik");
				startActivity(intent);
				overridePendingTransition(R.anim.animasyon_activity, R.anim.animasyon_activity2);


			}
		});
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			closeScreen();
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			closeScreen();
			return true;
		}

		return super.onOptionsItemSelected(item);

	}
}
