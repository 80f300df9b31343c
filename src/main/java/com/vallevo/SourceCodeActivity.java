/*
 * Shows one program's source code and name, and lets the user share it as plain text or bookmark
 * it as a favourite. Each launcher passes a "sourcecodeArray" extra holding name, source, program
 * code and language code in that order, plus a "caller" extra naming the launching screen. Back
 * navigation uses the caller to bring History or Search to the front before the default back
 * handling runs. A banner ad is requested when the screen is created.
 */
package com.vallevo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.vallevo.db.SourceCodeDataSource;

public class SourceCodeActivity extends Activity {

	private Context context;
	private String selectedProgCode;
	private String langCode;
	private String selectedProgramName;
	protected AdView adView;
	private SourceCodeDataSource dataSource;
	/**
	 * Index 0 is the name, 1 the source, 2 the program code and 3 the language code.
	 */
	private String[] sourceCodeArray = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sourcecode_textview);

		adView = (AdView) findViewById(R.id.ad);
		adView.loadAd(new AdRequest());

		EditText editText = (EditText) findViewById(R.id.editText1);
		sourceCodeArray = getIntent().getExtras().getStringArray("sourcecodeArray");
		// The source is placed in an EditText, and only when the layout provides one.
		if (editText != null)
			editText.setText(sourceCodeArray[1]);

		selectedProgCode = sourceCodeArray[2];
		langCode = sourceCodeArray[3];
		selectedProgramName = sourceCodeArray[0];
		context = this;

		ImageButton imageButton = (ImageButton) findViewById(R.id.imageButton1);
		TextView programName = (TextView) findViewById(R.id.textView3);
		// The name heading always uses index 0, the same value stored in selectedProgramName.
		programName.setText(sourceCodeArray[0]);
		imageButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
				shareIntent.setType("text/plain");

				// Add data to the intent, the receiving app will decide
				// what to do with it.
				shareIntent.putExtra(Intent.EXTRA_SUBJECT, sourceCodeArray[0] + " from SourceCode");

				// The shared text is the raw source, index 1.
				shareIntent.putExtra(Intent.EXTRA_TEXT, sourceCodeArray[1]);
				// createChooser lets the user pick a target; if none can be started, a short toast
				// is shown instead.
				try {
					SourceCodeActivity.this.startActivity(Intent.createChooser(shareIntent, "Share code on:"));
				} catch (ActivityNotFoundException ex) {
					Toast.makeText(SourceCodeActivity.this,
							"There are no shareable clients installed. Kindly Configure.", Toast.LENGTH_SHORT).show();
				}

			}
		});

		ImageButton favourite = (ImageButton) findViewById(R.id.imageButton2);
		favourite.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The data source is fetched on tap, falling back to a new one built with this
				// activity's context.
				dataSource = SplashActivity.dataSource;
				
				if (dataSource == null) {
					dataSource = new SourceCodeDataSource(context);
				}
				dataSource.open();

				// addFavourite takes program code, language code and name; a positive id shows the
				// success dialog, while zero or a negative id shows the error dialog.
				long insertId = dataSource.addFavourite(selectedProgCode, langCode, selectedProgramName);

				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
				alertDialogBuilder.setMessage(selectedProgramName + " Bookmarked");
				alertDialogBuilder.setTitle("Bookmark");
				alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {

						dialog.cancel();
					}
				});
				alertDialogBuilder.setCancelable(true);

				// Both dialogs are built on every tap, but only one of them is shown.
				AlertDialog.Builder alertDialogBuilderCancel = new AlertDialog.Builder(context);
				alertDialogBuilderCancel.setMessage(selectedProgramName + " Bookmark Error");
				alertDialogBuilderCancel.setTitle("Bookmark");
				alertDialogBuilderCancel.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {

						dialog.cancel();
					}

				});
				alertDialogBuilderCancel.setCancelable(true);

				if (insertId > 0) {
					AlertDialog alertDialog = alertDialogBuilder.create();
					alertDialog.show();
				} else {
					AlertDialog alertDialog = alertDialogBuilderCancel.create();
					alertDialog.show();
				}

			}
		});
	}

	@Override
	public void onBackPressed() {
		// Set by each launcher; callers other than History and Search skip straight to the default
		// back handling.
		String caller = getIntent().getExtras().getString("caller");

		if (caller.equalsIgnoreCase("HistoryActivity")) {
			Intent myIntent = new Intent(SourceCodeActivity.this, HistoryActivity.class);
			// With clear-top, any activities above an existing HistoryActivity are removed before
			// it comes forward.
			myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(myIntent);

		}

		else if (caller.equalsIgnoreCase("SearchActivity")) {
			Intent myIntent = new Intent(SourceCodeActivity.this, SearchActivity.class);
			myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(myIntent);

		}
		// Still runs after a relaunch, so this screen finishes in every case.
		super.onBackPressed();

	}
}
