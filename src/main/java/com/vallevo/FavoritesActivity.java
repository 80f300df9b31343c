/*
 * Lists the saved favourite programs and opens the chosen one in SourceCodeActivity. onCreate
 * reads the favourites cursor once into two parallel lists, display names and language names,
 * which feed FavouriteAdapter. The cursor stays open so the click handler can scan it again to
 * recover the program and language codes, and onDestroy closes it. A click also records the
 * program in history. Clearing favourites relaunches the activity so the list is rebuilt from the
 * emptied table.
 */
package com.vallevo;

import android.app.ListActivity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.vallevo.adapter.FavouriteAdapter;
import com.vallevo.db.SourceCodeDataSource;

import java.util.ArrayList;

public class FavoritesActivity extends ListActivity {

	/**
	 * Display names from cursor column 2; entry i pairs with entry i of favouriteLangList, so both
	 * lists must be filled in the same loop.
	 */
	private ArrayList<String> favouriteList = new ArrayList<String>();
	/**
	 * Holds language names resolved from column 0 through getLangName.
	 */
	private ArrayList<String> favouriteLangList = new ArrayList<String>();

	Cursor cursor;
	private SourceCodeDataSource dataSource;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		dataSource = SplashActivity.dataSource;

		if (dataSource == null) {
			dataSource = new SourceCodeDataSource(this);
		}

		dataSource.open();

		cursor = dataSource.favouriteList();

		cursor.moveToFirst();

		for (int i = 0; i < cursor.getCount(); i++) {

			favouriteList.add(cursor.getString(2));
			favouriteLangList.add(dataSource.getLangName(cursor.getString(0)));
			cursor.moveToNext();
		}

		setListAdapter(new FavouriteAdapter(this, favouriteLangList, favouriteList));

		ListView lv = getListView();
		lv.setTextFilterEnabled(true);

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			private String sourceCode;
			private String pCode;
			private String lCode;

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// Rewinds the shared cursor and looks for the row whose name and language name
				// both match the clicked entry, ignoring case; column 0 is the language code and
				// column 1 the program code.
				cursor.moveToFirst();

				for (int i = 0; i < cursor.getCount(); i++) {
					if (favouriteList.get(position).equalsIgnoreCase(cursor.getString(2))
							&& favouriteLangList.get(position).equalsIgnoreCase(
									dataSource.getLangName(cursor.getString(0)))) {

						pCode = cursor.getString(1);
						lCode = cursor.getString(0);
						sourceCode = dataSource.sourceCode(cursor.getString(0), cursor.getString(1));

						dataSource.recordHistory(cursor.getString(1), cursor.getString(0), cursor.getString(2));

						break;
					}
					cursor.moveToNext();
				}

				// SourceCodeActivity reads this order: name, source, program code, language code.
				String[] sourceCodeArray = new String[] { favouriteList.get(position), sourceCode, pCode, lCode };
				Intent myIntent = new Intent(FavoritesActivity.this, SourceCodeActivity.class);
				myIntent.putExtra("sourcecodeArray", sourceCodeArray);
				myIntent.putExtra("caller", "FavoritesActivity");
				FavoritesActivity.this.startActivity(myIntent);
			};
		});

	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.favourite_menu, menu);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		switch (item.getItemId()) {
		case R.id.clearFavourite:
			dataSource = SplashActivity.dataSource;

			if (dataSource == null) {
				dataSource = new SourceCodeDataSource(this);
			}

			dataSource.open();

			dataSource.clearFavourites();

			// The lists are only filled in onCreate, so a fresh instance is started and this one
			// finished to show the cleared list.
			Intent refresh = new Intent(this, FavoritesActivity.class);
			startActivity(refresh);
			finish();
			break;
		default:
			break;
		}
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the cursor that was kept open for click lookups.
		cursor.close();
	}

}
