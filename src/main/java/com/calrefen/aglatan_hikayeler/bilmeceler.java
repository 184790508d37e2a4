/*
 * Lists the stories of one category, or search results, from the story database in a ListView,
 * shows a read icon on read rows, and opens the detail screen for a tapped row. onCreate reads the
 * category extras, opens the database and builds the first cursor. loadList and both search
 * listeners wrap the current cursor in a new SimpleCursorAdapter with ReadStatusBinder and then
 * refresh the record count. The cursor field is shared: each path that queries again closes the
 * old cursor and then replaces it. onResume queries the category again and scrolls back to the
 * last tapped row.
 */
package com.calrefen.aglatan_hikayeler;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.Locale;

public class bilmeceler extends androidx.appcompat.app.AppCompatActivity {

	TextView idText;
	TextView nameText;
	ListView listView;
	private String[] columns;
	private Cursor cursor;
	com.calrefen.aglatan_hikayeler.siniflar.StoryDatabase database;
	/**
	 * Category key passed to getStoriesByCategory; it comes from the intent and is replaced by "5"
	 * when the screen opens in search mode.
	 */
	private String categoryId = "";
	private String categoryName = "";
	/**
	 * Set to 1 when the screen is opened with kategori_id "Arama"; the search view then opens
	 * expanded and the read checkbox stays hidden.
	 */
	int searchMode = 0;
	CheckBox readCheckBox;
	private SearchView searchView;
	private SimpleCursorAdapter adapter;
	int[] viewIds;

	/**
	 * Row tapped last, restored in onResume so the list returns to it when the detail screen
	 * closes.
	 */
	int selectedPosition = 0;
	AppConfig config = new AppConfig();
	/**
	 * Finishes with the exit animation pair; both the back key and the action bar home button use
	 * it.
	 */
	private void closeScreen() {

		finish();
		overridePendingTransition(R.anim.animasyon_cikis_activity, R.anim.animasyon_cikis_activity2);
	}

	/**
	 * Binds only the read-icon view; for every other view it returns false so the adapter sets the
	 * id and title columns as plain text.
	 */
	public class ReadStatusBinder implements SimpleCursorAdapter.ViewBinder {
		@Override
		public boolean setViewValue(View view, Cursor cursor, int columnIndex) {
			if (view.getId() != R.id.okundu_resim) {
				return false;
			} else {
				ImageView imageView = (ImageView) view;
				try {
					String str = cursor.getString(columnIndex);
					// Only the exact string "1" shows the icon; a null value throws inside the try
					// and the catch hides the icon.
					if (str.equals("1")) {
						imageView.setVisibility(View.VISIBLE);
					} else {
						imageView.setVisibility(View.GONE);
					}

				} catch (Exception e) {
					imageView.setVisibility(View.GONE);
				}
				return true;
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bilmeceler);

		database = new com.calrefen.aglatan_hikayeler.siniflar.StoryDatabase(this);
		database.open();
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		readCheckBox = findViewById(R.id.chbx_okundu);
		// The checkbox state is loaded from the stored preference; onchbx_okundu_Clicked writes
		// that preference back.
		readCheckBox.setChecked(database.getPreference("okunanlari_goster"));

		AdView adView = findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);

		Intent intent = getIntent();
		categoryId = intent.getStringExtra("kategori_id");
		categoryName = intent.getStringExtra("kategori_adi");
		// kategori_id must be present, because equals is called on it directly; the value "Arama"
		// marks a search launch, which loads category "5" as the first list.
		if (categoryId.equals("Arama")) {
			searchMode = 1;
			readCheckBox.setVisibility(View.GONE);
			categoryId = "5";
		}
		getSupportActionBar().setTitle(String.valueOf(categoryName).toUpperCase(Locale.getDefault()));

		listView = findViewById(R.id.memberList_id);
		// columns and viewIds pair by position: _id to member_id, baslik to member_name, and
		// okundu to the read icon handled by ReadStatusBinder.
		columns = new String[]{"_id", "baslik", "okundu"};
		viewIds = new int[]{R.id.member_id, R.id.member_name, R.id.okundu_resim};
		cursor = database.getStoriesByCategory(categoryId);
		loadList();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.sadeceara, menu);

		SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
		searchView = (SearchView) menu.findItem(R.id.search).getActionView();

		searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
		searchView.setIconifiedByDefault(false);

		SearchView.OnQueryTextListener onQueryTextListener = new SearchView.OnQueryTextListener() {

			@Override
			public boolean onQueryTextChange(String newText) {
				readCheckBox.setVisibility(View.GONE);
				adapter.getFilter().filter(newText);
				System.out.println("on text chnge text: " + newText);
				cursor.close();
				cursor = database.searchStories(newText.toLowerCase(Locale.getDefault()));
				adapter = new SimpleCursorAdapter(bilmeceler.this, R.layout.list_kategoriler, cursor, columns, viewIds);
				adapter.setViewBinder(new ReadStatusBinder());
				listView.setAdapter(adapter);
				updateRecordCount();
				return true;

			}

			@Override
			public boolean onQueryTextSubmit(String query) {
				readCheckBox.setVisibility(View.GONE);
				// Unlike onQueryTextChange, only the filter gets the lowercased query;
				// searchStories receives the query as typed.
				adapter.getFilter().filter(query.toLowerCase(Locale.getDefault()));
				cursor.close();
				cursor = database.searchStories(query);
				adapter = new SimpleCursorAdapter(bilmeceler.this, R.layout.list_kategoriler, cursor, columns, viewIds);
				adapter.setViewBinder(new ReadStatusBinder());
				listView.setAdapter(adapter);
				updateRecordCount();
				return true;

			}
		};
		searchView.setOnQueryTextListener(onQueryTextListener);
		// In search mode the search action is expanded and focused at once so the user can type
		// immediately.
		if (searchMode == 1) {

			menu.findItem(R.id.search).expandActionView();
			searchView.onActionViewExpanded();
			searchView.setQuery("", true);
			searchView.setFocusable(true);
			searchView.setIconified(false);
			searchView.requestFocusFromTouch();
			readCheckBox.setVisibility(View.GONE);
		}
		return super.onCreateOptionsMenu(menu);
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

	@Override
	protected void onResume() {
		// This also runs right after onCreate, so the first cursor is closed and queried again; it
		// reloads the category list even after a search and then restores selectedPosition.
		cursor.close();
		cursor = database.getStoriesByCategory(categoryId);
		loadList();
		listView.setSelection(selectedPosition);
		super.onResume();
	}

	public void onchbx_okundu_Clicked(View view) {
		boolean okundu = ((CheckBox) view).isChecked();
		if (view.getId() == R.id.chbx_okundu) {
			// A checked box stores "0" and an unchecked one stores "1"; the list is then queried
			// again with the same category.
			database.setPreference("okunanlari_goster", okundu ? "0" : "1");
			cursor.close();
			cursor = database.getStoriesByCategory(categoryId);
			loadList();
		}
	}

	/**
	 * Requires cursor, columns and viewIds to be set first; each call builds a new adapter,
	 * rebinds the click listener and updates the count.
	 */
	public void loadList() {
		adapter = new SimpleCursorAdapter(this, R.layout.list_kategoriler, cursor, columns, viewIds);
		adapter.setViewBinder(new ReadStatusBinder());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The id and title are read back from the row's text views, not from the cursor,
				// and sent as deg_bil_id and kategori.
				selectedPosition = position;
				idText = view.findViewById(R.id.member_id);
				nameText = view.findViewById(R.id.member_name);
				Intent intent = new Intent(bilmeceler.this, bilmece_detay.class);
				intent.putExtra("deg_bil_id", idText.getText().toString());
				intent.putExtra("kategori", nameText.getText().toString());

				startActivity(intent);
				overridePendingTransition(R.anim.animasyon_activity, R.anim.animasyon_activity2);


			}
		});
		updateRecordCount();
	}

	/**
	 * Shows the adapter's row count followed by a fixed label; for example, 12 rows gives "12
	 * Kayıt Mevcut".
	 */
	private void updateRecordCount() {
		TextView textView = findViewById(R.id.kayitsayisi);
		textView.setText(listView.getAdapter().getCount() + " Kayıt Mevcut");
	}

	/**
	 * Returns info plus the square of config.adjust(info), minus info4 multiplied by one less than
	 * config.adjust(galaxy).
	 */
	public int calculate(int info, int info2, int galaxy, int info4) {
		return info + config.adjust(info) * config.adjust(info) - info4 * (config.adjust(galaxy) - 1);

	}
}
