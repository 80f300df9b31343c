/*
 * Offers an autocomplete search over every program of every language and opens the chosen one in
 * SourceCodeActivity. onCreate copies the listAllPrograms cursor into four parallel lists and
 * builds suggestions of the form language, space, program name. The cursor stays open for click
 * lookups and is closed in onDestroy. A click splits the chosen suggestion back into language and
 * program name, finds the matching row, records it in history and loads its source. A banner ad is
 * requested when the screen is created.
 */
package com.vallevo;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;

import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.vallevo.db.SourceCodeDataSource;

import java.util.ArrayList;

public class SearchActivity extends Activity {

	private SourceCodeDataSource dataSource;
	private Cursor searchArrays;
	protected AdView adView;
	/**
	 * These four lists hold cursor columns 0 to 3: language name, program name, program code and
	 * language code; index i in each comes from the same row.
	 */
	ArrayList<String> language = new ArrayList<String>();
	ArrayList<String> programsList = new ArrayList<String>();
	ArrayList<String> programId = new ArrayList<String>();
	ArrayList<String> languageId = new ArrayList<String>();

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search);

		adView = (AdView) findViewById(R.id.ad);
		adView.loadAd(new AdRequest());

		AutoCompleteTextView searchAutoComplete = (AutoCompleteTextView) findViewById(R.id.autoCompleteTextView1);

		dataSource = SplashActivity.dataSource;
		
		if (dataSource == null) {
			dataSource = new SourceCodeDataSource(this);
		}
		dataSource.open();

		searchArrays = dataSource.listAllPrograms();

		searchArrays.moveToFirst();

		for (int i = 0; i < searchArrays.getCount(); i++) {

			language.add(searchArrays.getString(0));
			programsList.add(searchArrays.getString(1));
			programId.add(searchArrays.getString(2));
			languageId.add(searchArrays.getString(3));

			searchArrays.moveToNext();
		}

		ArrayList<String> mergedArrayList = new ArrayList<String>();

		for (int i = 0; i < language.size(); i++) {
			// For example, language "Java" and program "Hello World" give "Java Hello World".
			mergedArrayList.add(language.get(i) + " " + programsList.get(i));
		}

		final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line,
				mergedArrayList);

		// Suggestions appear only after three characters are typed.
		searchAutoComplete.setThreshold(3);
		searchAutoComplete.setAdapter(adapter);
		searchAutoComplete.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				Intent myIntent = new Intent(SearchActivity.this, SourceCodeActivity.class);
				String proName = new String();
				String sourceCd = new String();
				// Read from the adapter because the position refers to the filtered suggestions,
				// not to mergedArrayList.
				String progAndLang = adapter.getItem(position);
				Object[] langList = dataSource.listOfLanguages().values().toArray();

				String comparisonValue = null;
				// The text before the first space is taken as the language and matched against the
				// known language names, ignoring case.
				String langPrefix = progAndLang.substring(0, progAndLang.indexOf(" "));

				if (progAndLang != null) {

					for (int i = 0; i < langList.length; i++) {

						if (langPrefix.equalsIgnoreCase((String) langList[i])) {

							comparisonValue = (String) langList[i];
							break;
						}
					}

					// The program name is everything after the language and its space: "Java Hello
					// World" gives "Hello World".
					proName = progAndLang.substring(comparisonValue.length() + 1, progAndLang.length());
					// From here progAndLang holds only the language name, as stored in the
					// language map, for the row match below.
					progAndLang = comparisonValue;

				}

				// Rewinds the shared cursor; a row must match both the program name and the
				// language name, ignoring case.
				searchArrays.moveToFirst();

				String pCode = null;
				String lCode = null;

				for (int i = 0; i < searchArrays.getCount(); i++) {

					if (proName.equalsIgnoreCase(searchArrays.getString(1))
							&& progAndLang.equalsIgnoreCase(searchArrays.getString(0))) {

						pCode = searchArrays.getString(2);
						lCode = searchArrays.getString(3);
						
						dataSource.recordHistory(pCode, lCode, proName);

						// sourceCode takes the language code first and then the program code,
						// which are columns 3 and 2.
						sourceCd = dataSource.sourceCode(searchArrays.getString(3), searchArrays.getString(2));
						break;
					}
					searchArrays.moveToNext();
				}

				String[] sourceCodeArray = new String[] { proName, sourceCd, pCode, lCode };
				myIntent.putExtra("sourcecodeArray", sourceCodeArray);
				myIntent.putExtra("caller", "SearchActivity");
				SearchActivity.this.startActivity(myIntent);

			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the cursor kept open for the click lookups.
		searchArrays.close();
	}
}
