/*
 * Home screen, opened by SplashActivity once the catalog is loaded. It holds one button for each
 * of the languages, search, history and favourites screens, and starts the chosen one.
 */
package com.vallevo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public class BuyActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_buy);

		openOnClick(R.id.buttonLanguages, LanguageListActivity.class);
		openOnClick(R.id.buttonSearch, SearchActivity.class);
		openOnClick(R.id.buttonHistory, HistoryActivity.class);
		openOnClick(R.id.buttonFavourites, FavoritesActivity.class);
	}

	private void openOnClick(int buttonId, final Class<?> screen) {
		findViewById(buttonId).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent myIntent = new Intent(BuyActivity.this, screen);
				BuyActivity.this.startActivity(myIntent);
			}
		});
	}
}
