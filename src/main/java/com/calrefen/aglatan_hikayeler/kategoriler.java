/*
 * Lists the categories from the story database and, for a tapped category, opens the story list
 * screen with the row's title and id as kategori_adi and kategori_id. The category cursor is
 * fetched once in onCreate and closed, together with the database, in onDestroy. computeIndex and
 * computeRiddleIndex are arithmetic helpers that combine config.adjust with indexer.index and with
 * bilmeceler.calculate.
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

public class kategoriler extends androidx.appcompat.app.AppCompatActivity {

	TextView idText;
	TextView nameText;
	ListView listView;

	private String[] columns;
	AppConfig config = new AppConfig();
	private SimpleCursorAdapter adapter;
	private Cursor cursor;
	com.calrefen.aglatan_hikayeler.siniflar.StoryDatabase database;
	com.calrefen.aglatan_hikayeler.siniflar.Indexer indexer = new com.calrefen.aglatan_hikayeler.siniflar.Indexer();
	bilmeceler riddlesActivity = new bilmeceler();
	private void closeScreen() {

		finish();
		overridePendingTransition(R.anim.animasyon_cikis_activity, R.anim.animasyon_cikis_activity2);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kategoriler);

		database = new com.calrefen.aglatan_hikayeler.siniflar.StoryDatabase(this);
		database.open();
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle("KATEGORİLER");
		// Admob
		AdView adView = findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
		
	

		listView = findViewById(R.id.memberList_id);
		cursor = database.getCategories();
		columns = new String[] { "_id", "kat_adi" };

		adapter = new SimpleCursorAdapter(this, R.layout.list_kategoriler,
				cursor, columns, new int[] { R.id.member_id, R.id.member_name });
		
		
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				idText = view.findViewById(R.id.member_id);
				nameText = view.findViewById(R.id.member_name);
				Intent intent = new Intent(kategoriler.this,
						bilmeceler.class);
				// bilmeceler reads these extras in its onCreate; a kategori_id of "Arama" there
				// switches it to search mode.
				intent.putExtra("kategori_adi", nameText.getText().toString());
				intent.putExtra("kategori_id", idText.getText().toString());

				startActivity(intent);
				overridePendingTransition(R.anim.animasyon_activity,
						R.anim.animasyon_activity2);

			}
		});
	}

	/**
	 * Computes i - (adjust(j) - 1) * adjust(j) - adjust(i - 1) * adjust(i + i), then passes value
	 * - adjust(value) to indexer.index.
	 */
	public int computeIndex(int i, int j) {
		int value = i - (config.adjust(j) - 1) * config.adjust(j) - config.adjust(i - 1) * config.adjust(i + i);
		return indexer.index(value - config.adjust(value));
	}
	/**
	 * Lowers i by config.adjust(k) and passes the other arguments unchanged to
	 * bilmeceler.calculate.
	 */
	public int computeRiddleIndex(int i, int j, int k, int l) {
		return riddlesActivity.calculate(i - config.adjust(k), j, k, l);
	}


	@Override
	protected void onDestroy() {
		// The cursor is closed before the database that produced it.
		cursor.close();
		database.close();
		super.onDestroy();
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
