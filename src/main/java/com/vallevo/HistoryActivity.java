/*
 * Lists previously viewed programs and reopens the chosen one in SourceCodeActivity. onCreate
 * copies the history cursor into parallel lists of display names and language names for
 * HistoryAdapter. The cursor stays open so a click can rescan it for the program and language
 * codes, and it is closed in onDestroy. The clear-history menu item empties the table and
 * relaunches the screen so the list is rebuilt.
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

import com.vallevo.adapter.HistoryAdapter;
import com.vallevo.db.SourceCodeDataSource;

import java.util.ArrayList;

public class HistoryActivity extends ListActivity {

	/**
	 * Display names from cursor column 2, kept index-aligned with historyLangList.
	 */
	private ArrayList<String> historyList = new ArrayList<String>();
	/**
	 * Language names looked up from column 0.
	 */
	private ArrayList<String> historyLangList = new ArrayList<String>();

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

		cursor = dataSource.historyList();

		cursor.moveToFirst();

		for (int i = 0; i < cursor.getCount(); i++) {

			historyList.add(cursor.getString(2));
			historyLangList.add(dataSource.getLangName(cursor.getString(0)));
			cursor.moveToNext();
		}

		setListAdapter(new HistoryAdapter(this, historyLangList, historyList));

		ListView lv = getListView();
		lv.setTextFilterEnabled(true);

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			private String sourceCode;
			private String pCode;
			private String lCode;

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// Scans from the first row for a case-insensitive match on both name and language
				// name; the first match wins when entries repeat.
				cursor.moveToFirst();

				for (int i = 0; i < cursor.getCount(); i++) {
					if (historyList.get(position).equalsIgnoreCase(cursor.getString(2))
							&& historyLangList.get(position).equalsIgnoreCase(dataSource.getLangName(cursor.getString(0)))) {

						pCode = cursor.getString(1);
						lCode = cursor.getString(0);

						sourceCode = dataSource.sourceCode(cursor.getString(0), cursor.getString(1));

						// Viewing again from history calls recordHistory with program code,
						// language code and name, the same as the other list screens.
						dataSource.recordHistory(cursor.getString(1), cursor.getString(0), cursor.getString(2));

						break;
					}
					cursor.moveToNext();
				}

				// Same order every launcher uses: name, source, program code, language code.
				String[] sourceCodeArray = new String[] { historyList.get(position), sourceCode, pCode, lCode };
				Intent myIntent = new Intent(HistoryActivity.this, SourceCodeActivity.class);
				myIntent.putExtra("sourcecodeArray", sourceCodeArray);
				myIntent.putExtra("caller", "HistoryActivity");
				HistoryActivity.this.startActivity(myIntent);
			};
		});

	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.history_menu, menu);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {

		switch (item.getItemId()) {
		case R.id.clearHistory:

			dataSource = SplashActivity.dataSource;

			if (dataSource == null) {
				dataSource = new SourceCodeDataSource(this);
			}

			dataSource.open();

			dataSource.clearHistory();

			// Relaunching is what refreshes the list, since it is built only in onCreate.
			Intent refresh = new Intent(this, HistoryActivity.class);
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
		// Releases the cursor held open for click lookups.
		cursor.close();
	}

}
