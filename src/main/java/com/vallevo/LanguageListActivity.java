/*
 * Lists language names in alphabetical order and opens ProgramListActivity for the chosen one.
 * listOfLanguages returns a map from language code to display name; the names are copied and
 * sorted for the list, and a click turns the name back into its code by scanning the map. The code
 * travels as the "langcode" extra.
 */
package com.vallevo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.vallevo.db.SourceCodeDataSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class LanguageListActivity extends Activity {

	/**
	 * Sorted array shown by the adapter; once the text filter is used a list position indexes the
	 * adapter's filtered rows, not this array.
	 */
	private String[] LANGUAGES = null;
	private ArrayList<String> languageList = null;
	private HashMap<String, String> languagemap = null;
	private String lCode;
	private SourceCodeDataSource dataSource;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_language_list);

		dataSource = SplashActivity.dataSource;
		
		if (dataSource == null) {
			dataSource = new SourceCodeDataSource(this);
		}
		dataSource.open();

		languagemap = dataSource.listOfLanguages();

		languageList = new ArrayList<String>(languagemap.values());

		// Sorting happens after the copy, so the map itself is never reordered.
		LANGUAGES = languageList.toArray(new String[languageList.size()]);

		Arrays.sort(LANGUAGES);

		ListView lv = (ListView) findViewById(R.id.listView1);

		ArrayAdapter<String> itemAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
				LANGUAGES);
		lv.setAdapter(itemAdapter);
		lv.setTextFilterEnabled(true);
		lv.setFastScrollEnabled(true);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// Reverse lookup by name, ignoring case; there is no break, so if two codes share
				// a name the last one iterated wins.
				for (Map.Entry<String, String> entry : languagemap.entrySet()) {

					if (entry.getValue().equalsIgnoreCase((String) parent.getItemAtPosition(position))) {
						lCode = entry.getKey();
					}
				}

				Intent myIntent = new Intent(LanguageListActivity.this, ProgramListActivity.class);
				myIntent.putExtra("langcode", lCode);
				LanguageListActivity.this.startActivity(myIntent);

			}
		});

	}
}
