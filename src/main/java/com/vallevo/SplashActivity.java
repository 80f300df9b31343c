/*
 * Shows the splash layout, opens the shared database and, on a background thread, fills the main
 * program table from the programlist XML resource when that table is empty. The thread ticks every
 * 100 ms and stops once loadDB reports done or ms reaches splashTime. It then starts BuyActivity.
 * dataSource is a static field, so one instance lives on across later launches of this Activity in
 * the same process.
 */
package com.vallevo;

import android.app.Activity;
import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.view.Window;

import com.vallevo.db.SourceCodeDAO;
import com.vallevo.db.SourceCodeDataSource;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Splash Screen while loading database into sqlite
 * 
 * 
 */
public class SplashActivity extends Activity {

	/**
	 * Milliseconds counted by the loader thread; it grows by 100 on each tick while paused is
	 * false.
	 */
	private long ms = 0;
	/**
	 * Upper bound for ms: with 100 ms ticks the loop ends after at most ten unpaused ticks.
	 */
	private long splashTime = 1000;
	/**
	 * Holds loadDB's result; once it is true the loop exits at its next check.
	 */
	private boolean splashActive = false;
	private boolean paused = false;

	public static SourceCodeDataSource dataSource;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.splash);

		if (dataSource == null) {
			dataSource = new SourceCodeDataSource(this);
		}

		// Must happen before the thread starts, because the thread calls CountRows and createProg
		// on this data source.
		dataSource.open();

		Thread mythread = new Thread() {
			public void run() {

				try {

					while (!splashActive && ms < (splashTime)) {

						if (!paused)
							ms = ms + 100;

						// Loads only while the main table is empty, so a filled database just
						// waits out the timer.
						if (dataSource.CountRows(SourceCodeDAO.TABLE_NAME) == 0) {

							splashActive = loadDB(dataSource);
						}

						sleep(100);

					}
				} catch (Exception e) {

				} finally {

					// Sits in finally, so BuyActivity starts whether the loop ended normally or
					// threw.
					Intent intent = new Intent(SplashActivity.this,
							BuyActivity.class);
					startActivity(intent);
				}
			}
		};
		mythread.start();

	}

	/**
	 * Walks the XML events; for each program element it collects the element's text nodes in order
	 * and turns each group of five into one row, then returns true.
	 */
	private boolean loadDB(SourceCodeDataSource dataSource) {

		try {

			XmlResourceParser xrp = getResources().getXml(R.xml.programlist);

			xrp.getEventType();

			int eventType = xrp.next();

			while (eventType != XmlResourceParser.END_DOCUMENT) {

				if (eventType == XmlResourceParser.START_TAG) {

					String tag = xrp.getName();

					if (tag.equals("program")) {

						xrp.next();

						ArrayList<String> fields = new ArrayList<String>();

						// Gathers every TEXT event until the closing program tag comes back.
						while (xrp.getName().compareTo("program") != 0) {
							int fieldsType = xrp.next();

							if (fieldsType == XmlResourceParser.TEXT) {

								fields.add(xrp.getText());
								xrp.next();
							}

						}

						// Values are read five at a time as code, name, language code, language
						// name and source; for example, ten text values give two rows.
						Iterator<String> itr = fields.iterator();

						while (itr.hasNext()) {

							String progCode = itr.next();
							String progName = itr.next();

							int langCode = Integer
									.parseInt(itr.next());

							String langName = itr.next();
							String progSource = itr.next();

							// Argument order maps progCode to prog_id, progName to prog_name and
							// progSource to the prog_code column.
							dataSource.createProg(progCode, progName,
									progSource, langCode, langName);

						}

					}
				}

				eventType = xrp.next();
			}

		} catch (Exception e) {

			// Also returns true on a parse error, so the splash loop stops calling loadDB; rows
			// inserted before the error are kept.
			return true;
		}

		return true;
	}

}
