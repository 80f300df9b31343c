/*
 * Drives the app end to end under Robolectric, from the launcher intent through SplashActivity's
 * catalog load to the home screen and then the language, program, source, search, history and
 * favourites screens. Each test checks the intents each step starts and the rows held by the
 * shared static SplashActivity.dataSource. The helpers chain together: launch waits for the intent
 * Splash starts, open checks that intent's target class and builds the activity, and click and tap
 * fire a view or a list item and then open whatever that starts. db, rows and historyNames read
 * the static field, so they only work after launch has run in the same test.
 */
package com.vallevo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.google.ads.AdView;
import com.vallevo.db.SourceCodeDAO;
import com.vallevo.db.SourceCodeDataSource;
import com.vallevo.vo.ProgramVO;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

	/**
	 * Expected source of the first Python program, compared with the intent's array, the editor's
	 * text and the shared text.
	 */
	private static final String PYTHON_FACTORIAL = "def factorial(n):\n    return 1 if n <= 1 else n * factorial(n - 1)";

	@Before
	public void newProcess() {
		// The static data source would otherwise outlive the previous test's application.
		SplashActivity.dataSource = null;
	}

	// Starts the app from its launcher and returns the intent with which Splash opens home.
	private static Intent launch() throws InterruptedException {
		// The intent the launcher would fire, resolved through the package manager, so Splash
		// starts exactly as it does from the home screen.
		Intent launcher = getApplication().getPackageManager().getLaunchIntentForPackage("com.vallevo");
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
		Intent next = null;
		// Polls up to 100 times at 100 ms, about ten seconds in all; if Splash starts nothing in
		// that time the result is null and open then throws when it reads the component.
		for (int i = 0; i < 100 && next == null; i++) {
			Thread.sleep(100);
			next = shadowOf(splash).getNextStartedActivity();
		}
		return next;
	}

	private static <T extends Activity> T open(Class<T> screen, Intent intent) {
		// Failing here on the class name makes a wrong navigation show as the expected and actual
		// screens rather than as a later cast error; setup runs create, start and resume.
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	private static BuyActivity home() throws InterruptedException {
		return open(BuyActivity.class, launch());
	}

	/**
	 * The shadow's getNextStartedActivity takes the intent off its queue, so each call returns the
	 * next started activity and a second call for the same start returns null.
	 */
	private static Intent next(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	private static <T extends Activity> T click(Activity from, int id, Class<T> screen) {
		from.findViewById(id).performClick();
		return open(screen, next(from));
	}

	private static <T extends Activity> T tap(Activity from, ListView list, int position, Class<T> screen) {
		// The position is the one shown on screen, so after a text filter position 0 is the first
		// filtered row, not the first row of the full list.
		shadowOf(list).performItemClick(position);
		return open(screen, next(from));
	}

	private static List<String> items(ListAdapter adapter) {
		List<String> items = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Each item becomes its toString form, so tests compare a whole list as one string
			// such as "[Java, Python, Ruby]".
			items.add(adapter.getItem(i).toString());
		}
		return items;
	}

	// Waits for an adapter's filter, which runs on its own thread, to post the expected rows.
	private static void awaitRows(ListAdapter adapter, int rows) throws InterruptedException {
		// Up to 50 rounds of 100 ms; idling the main looper delivers the results the filter
		// posted. If the count never matches, it returns quietly and leaves the caller's assertion
		// to fail.
		for (int i = 0; i < 50 && adapter.getCount() != rows; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	// Types into the list's text filter, as a user does, and waits for the filtered rows.
	private static void typeFilter(ListView list, String text, int rows) throws InterruptedException {
		list.setFilterText(text);
		awaitRows(list.getAdapter(), rows);
		assertEquals(rows, list.getAdapter().getCount());
	}

	// Clears a list screen from its menu with the shared data source gone, as after the process
	// was restarted on that screen; the table empties and the screen reopens itself.
	private static void clearFromMenu(Activity screen, int menuId, String table) {
		// The reference is kept before the static field is cleared, so the count after clearing is
		// read from the same database the screen wrote to.
		SourceCodeDataSource shared = db();
		SplashActivity.dataSource = null;
		assertTrue(screen.onOptionsItemSelected(menuItem(screen, menuId)));
		assertEquals(0, shared.CountRows(table));
		// After clearing, the screen must have started its own class again, and the old instance
		// must be finishing.
		open(screen.getClass(), next(screen));
		assertTrue(screen.isFinishing());
	}

	// A row of the favourites or history list: name, then language.
	private static String row(ListView list, int position) {
		// Builds the row with no recycled view; histv holds the program name and hstv2 the
		// language, giving for example "Factorial / Python".
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(R.id.histv)).getText() + " / " + ((TextView) row.findViewById(R.id.hstv2)).getText();
	}

	private static ProgramListActivity programsOf(String language) throws InterruptedException {
		LanguageListActivity languages = click(home(), R.id.buttonLanguages, LanguageListActivity.class);
		ListView list = (ListView) languages.findViewById(R.id.listView1);
		// The language is found by its label rather than a fixed position, so callers don't depend
		// on the sorted order.
		return tap(languages, list, items(list.getAdapter()).indexOf(language), ProgramListActivity.class);
	}

	private static SourceCodeActivity source(String language, int position) throws InterruptedException {
		ProgramListActivity programs = programsOf(language);
		return tap(programs, (ListView) programs.findViewById(R.id.listView1), position, SourceCodeActivity.class);
	}

	// The screen's options menu as the framework builds it.
	private static MenuItem menuItem(Activity screen, int id) {
		// A PopupMenu supplies a working Menu without an action bar; onCreateOptionsMenu must fill
		// it and return true before the item is looked up by id.
		Menu menu = new PopupMenu(screen, null).getMenu();
		assertTrue(screen.onCreateOptionsMenu(menu));
		return menu.findItem(id);
	}

	private static SourceCodeDataSource db() {
		return SplashActivity.dataSource;
	}

	private static long rows(String table) {
		return db().CountRows(table);
	}

	private static String[] shown(Intent sourceIntent) {
		// The array holds name, code, program code and language code in that order, e.g.
		// {"Factorial", code, "6", "1"}.
		return sourceIntent.getStringArrayExtra("sourcecodeArray");
	}

	private static List<String> historyNames() {
		List<String> names = new ArrayList<String>();
		Cursor cursor = db().historyList();
		// Column 2 of the history cursor is the program name; the cursor is closed here, so
		// callers get only the list.
		while (cursor.moveToNext()) {
			names.add(cursor.getString(2));
		}
		cursor.close();
		return names;
	}

	private static String latestDialog() {
		// Reads the message of the most recent dialog, which throws if no dialog has been shown
		// yet.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return shadowOf(dialog).getMessage().toString();
	}

	@Test
	public void startLoadsTheCatalogOnceThenOpensHome() throws InterruptedException {
		assertEquals(BuyActivity.class.getName(), launch().getComponent().getClassName());
		assertEquals(12, rows(SourceCodeDAO.TABLE_NAME));

		// A second launch must leave the catalog at 12 rows, so starting again does not load the
		// programs a second time.
		assertEquals(BuyActivity.class.getName(), launch().getComponent().getClassName());
		assertEquals(12, rows(SourceCodeDAO.TABLE_NAME));
	}

	@Test
	public void homeOpensEachScreen() throws InterruptedException {
		BuyActivity home = home();
		click(home, R.id.buttonLanguages, LanguageListActivity.class);
		click(home, R.id.buttonSearch, SearchActivity.class);
		click(home, R.id.buttonHistory, HistoryActivity.class);
		click(home, R.id.buttonFavourites, FavoritesActivity.class);
	}

	@Test
	public void languagesAreSortedAndOpenTheirPrograms() throws InterruptedException {
		LanguageListActivity languages = click(home(), R.id.buttonLanguages, LanguageListActivity.class);
		ListView list = (ListView) languages.findViewById(R.id.listView1);
		assertEquals("[Java, Python, Ruby]", items(list.getAdapter()).toString());

		ProgramListActivity programs = tap(languages, list, 1, ProgramListActivity.class);
		// Python sits at position 1 of the sorted list and carries langcode "1"; after filtering
		// with "R", only Ruby is left, at position 0, with "3".
		assertEquals("1", programs.getIntent().getStringExtra("langcode"));

		typeFilter(list, "R", 1);
		assertEquals("3", tap(languages, list, 0, ProgramListActivity.class).getIntent().getStringExtra("langcode"));
	}

	@Test
	public void programsAreListedByNameAndATapRecordsHistory() throws InterruptedException {
		ProgramListActivity programs = programsOf("Python");
		ListView list = (ListView) programs.findViewById(R.id.listView1);
		assertEquals("[Factorial, Fibonacci, Hello World, Reverse String]", items(list.getAdapter()).toString());

		SourceCodeActivity source = tap(programs, list, 0, SourceCodeActivity.class);
		// Tapping a program also records it in history, so history then holds exactly that one
		// name.
		assertArrayEquals(new String[] { "Factorial", PYTHON_FACTORIAL, "6", "1" }, shown(source.getIntent()));
		assertEquals("ProgramListActivity", source.getIntent().getStringExtra("caller"));
		assertEquals("[Factorial]", historyNames().toString());

		// "Rev" leaves only Reverse String, so position 0 now opens it and not Factorial.
		typeFilter(list, "Rev", 1);
		assertEquals("Reverse String", shown(tap(programs, list, 0, SourceCodeActivity.class).getIntent())[0]);
		assertTrue(historyNames().contains("Reverse String"));
	}

	@Test
	public void sourceShowsNameAndCodeUnderItsBanner() throws InterruptedException {
		SourceCodeActivity source = source("Python", 0);
		assertEquals("Factorial", ((TextView) source.findViewById(R.id.textView3)).getText().toString());
		assertEquals(PYTHON_FACTORIAL, ((EditText) source.findViewById(R.id.editText1)).getText().toString());
		assertTrue(source.findViewById(R.id.ad) instanceof AdView);
	}

	@Test
	public void shareSendsTheSourceOrSaysNoAppCanTakeIt() throws InterruptedException {
		SourceCodeActivity source = source("Python", 0);
		source.findViewById(R.id.imageButton1).performClick();
		Intent chooser = next(source);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("Factorial from SourceCode", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals(PYTHON_FACTORIAL, send.getStringExtra(Intent.EXTRA_TEXT));

		// With activity checking on, startActivity throws when no activity resolves the intent, so
		// the second share takes the no-client path and shows the toast.
		shadowOf(getApplication()).checkActivities(true);
		source.findViewById(R.id.imageButton1).performClick();
		assertEquals("There are no shareable clients installed. Kindly Configure.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void bookmarkStoresAProgramOnceAndReportsAFailedInsert() throws InterruptedException {
		SourceCodeActivity source = source("Python", 0);
		View bookmark = source.findViewById(R.id.imageButton2);
		bookmark.performClick();
		// The second click must not add a row: one favourite, and the dialog still reports it as
		// bookmarked.
		bookmark.performClick();
		assertEquals("Factorial Bookmarked", latestDialog());
		assertEquals(1, rows(SourceCodeDAO.TABLE_NAME_FAVORITE));

		// A trigger that aborts every insert into the favourites table makes the next bookmark
		// write fail, and the screen must then show the error dialog.
		SQLiteDatabase file = getApplication().openOrCreateDatabase("sourcecode.db", 0, null);
		file.execSQL("CREATE TRIGGER full BEFORE INSERT ON " + SourceCodeDAO.TABLE_NAME_FAVORITE
				+ " BEGIN SELECT RAISE(ABORT, 'disk full'); END");
		file.close();
		bookmark.performClick();
		assertEquals("Factorial Bookmark Error", latestDialog());
	}

	@Test
	public void searchSuggestsAfterThreeCharactersAndOpensTheChosenProgram() throws InterruptedException {
		SearchActivity search = click(home(), R.id.buttonSearch, SearchActivity.class);
		AutoCompleteTextView box = (AutoCompleteTextView) search.findViewById(R.id.autoCompleteTextView1);
		box.setText("Py");
		// Two characters are not enough to filter; suggestions start at the third.
		assertFalse(box.enoughToFilter());
		box.setText("Pyt");
		ListAdapter suggestions = box.getAdapter();
		awaitRows(suggestions, 4);
		List<String> offered = items(suggestions);
		// Suggestions read as language then name, in the order the data source returns them, not
		// alphabetically.
		assertEquals("[Python Hello World, Python Factorial, Python Fibonacci, Python Reverse String]", offered.toString());

		// The listener is called directly with null parent and view, so it must work from the
		// position alone.
		box.getOnItemClickListener().onItemClick(null, null, offered.indexOf("Python Reverse String"), 0);
		Intent sourceIntent = next(search);
		assertEquals(SourceCodeActivity.class.getName(), sourceIntent.getComponent().getClassName());
		assertArrayEquals(new String[] { "Reverse String", "def reverse(text):\n    return text[::-1]", "8", "1" },
				shown(sourceIntent));
		assertEquals("SearchActivity", sourceIntent.getStringExtra("caller"));
		assertEquals("[Reverse String]", historyNames().toString());
	}

	@Test
	public void favouritesListOpenAndClear() throws InterruptedException {
		BuyActivity home = home();
		// Arguments are program code, language code and name; the row is added before the screen
		// opens so its list loads it.
		db().addFavourite("6", "1", "Factorial");
		FavoritesActivity favourites = click(home, R.id.buttonFavourites, FavoritesActivity.class);
		ListView list = favourites.getListView();
		assertEquals("Factorial / Python", row(list, 0));

		SourceCodeActivity source = tap(favourites, list, 0, SourceCodeActivity.class);
		assertArrayEquals(new String[] { "Factorial", PYTHON_FACTORIAL, "6", "1" }, shown(source.getIntent()));
		assertEquals("[Factorial]", historyNames().toString());

		clearFromMenu(favourites, R.id.clearFavourite, SourceCodeDAO.TABLE_NAME_FAVORITE);
	}

	@Test
	public void historyListsMostViewedFirstCountsViewsAndClears() throws InterruptedException {
		BuyActivity home = home();
		// Recording Factorial twice keeps one row per program, so the table holds two rows and
		// Factorial, with two views, sorts first.
		db().recordHistory("1", "2", "Hello World");
		db().recordHistory("6", "1", "Factorial");
		db().recordHistory("6", "1", "Factorial");
		assertEquals(2, rows(SourceCodeDAO.TABLE_NAME_HISTORY));

		HistoryActivity history = click(home, R.id.buttonHistory, HistoryActivity.class);
		ListView list = history.getListView();
		assertEquals("Factorial / Python", row(list, 0));

		SourceCodeActivity source = tap(history, list, 1, SourceCodeActivity.class);
		assertEquals("Hello World", shown(source.getIntent())[0]);
		assertEquals("HistoryActivity", source.getIntent().getStringExtra("caller"));
		// Hello World now has three views (one recorded, two taps) against Factorial's two, so it
		// moves ahead in the history order.
		tap(history, list, 1, SourceCodeActivity.class);
		assertEquals("[Hello World, Factorial]", historyNames().toString());

		clearFromMenu(history, R.id.clearHistory, SourceCodeDAO.TABLE_NAME_HISTORY);
	}

	@Test
	public void anEleventhProgramDropsTheLeastViewedOldestFirst() throws InterruptedException {
		home();
		// Ten programs viewed once, then P3 to P10 viewed again: P1 and P2 have one view each, the
		// rest two, and the table is full at ten rows.
		for (int code = 1; code <= 10; code++) {
			db().recordHistory(String.valueOf(code), "2", "P" + code);
		}
		for (int code = 3; code <= 10; code++) {
			db().recordHistory(String.valueOf(code), "2", "P" + code);
		}
		assertEquals(10, rows(SourceCodeDAO.TABLE_NAME_HISTORY));
		SQLiteDatabase file = getApplication().openOrCreateDatabase("sourcecode.db", 0, null);
		String age = "UPDATE " + SourceCodeDAO.TABLE_NAME_HISTORY + " SET sys_create_ts = ? WHERE prog_code = ?";
		// P2's creation time is set earlier than P1's, so the eleventh program must evict P2, the
		// older of the two least-viewed, while P1 stays and P11 is added.
		file.execSQL(age, new Object[] { "2026-01-02 00:00:00", "1" });
		file.execSQL(age, new Object[] { "2026-01-01 00:00:00", "2" });
		file.close();

		db().recordHistory("11", "3", "P11");
		List<String> names = historyNames();
		assertEquals(10, names.size());
		assertFalse(names.contains("P2"));
		assertTrue(names.contains("P1"));
		assertTrue(names.contains("P11"));
	}

	@Test
	public void backFromASourceReopensHistoryOrSearchOnly() {
		// Each case pairs a caller extra with the class that back must start; ProgramListActivity
		// as caller starts nothing.
		String[][] cases = { { "HistoryActivity", HistoryActivity.class.getName() },
				{ "SearchActivity", SearchActivity.class.getName() }, { "ProgramListActivity", null } };
		for (String[] c : cases) {
			Intent intent = new Intent(getApplication(), SourceCodeActivity.class);
			intent.putExtra("sourcecodeArray", new String[] { "Factorial", PYTHON_FACTORIAL, "6", "1" });
			intent.putExtra("caller", c[0]);
			SourceCodeActivity source = open(SourceCodeActivity.class, intent);
			source.onBackPressed();
			Intent back = next(source);
			if (c[1] == null) {
				assertNull(back);
			} else {
				assertEquals(c[1], back.getComponent().getClassName());
				// The flags must be exactly CLEAR_TOP, with no other flag set.
				assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, back.getFlags());
			}
			assertTrue(source.isFinishing());
		}
	}

	@Test
	public void upgradeDropsOnlyTheProgramsAndTheNextStartReloadsThem() throws InterruptedException {
		home();
		db().recordHistory("1", "2", "Hello World");
		db().addFavourite("1", "2", "Hello World");
		// The data source is closed before the file is edited directly: one program is deleted and
		// the stored schema version rewritten, then the relaunch must restore 12 programs while
		// the history and favourite rows survive.
		db().close();
		SQLiteDatabase file = getApplication().openOrCreateDatabase("sourcecode.db", 0, null);
		file.delete(SourceCodeDAO.TABLE_NAME, SourceCodeDAO.COLUMN_PROG_ID + " = ?", new String[] { "12" });
		file.setVersion(32);
		file.close();

		SplashActivity.dataSource = null;
		launch();
		assertEquals(12, rows(SourceCodeDAO.TABLE_NAME));
		assertEquals(1, rows(SourceCodeDAO.TABLE_NAME_HISTORY));
		assertEquals(1, rows(SourceCodeDAO.TABLE_NAME_FAVORITE));
	}

	@Test
	public void filteredListingKeepsOneLanguagesProgramsHoldingTheText() throws InterruptedException {
		home();
		// Takes a language code and a text; for language "1" and "reverse", only Reverse String is
		// returned.
		ArrayList<ProgramVO> found = db().listOfProgramsSearched("1", "reverse");
		assertEquals(1, found.size());
		assertEquals("Reverse String", found.get(0).getProgname());
	}
}
