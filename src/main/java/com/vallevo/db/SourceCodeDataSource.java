/*
 * Wraps SourceCodeDAO's writable database, which open must obtain before any other method runs,
 * since all of them use the database field. createProg stores programs, which are read back by
 * language, by a search on their source text, or by language and program id. recordHistory inserts
 * a new program/language pair with counter 1 or raises its counter, trimming one row when ten or
 * more exist. addFavourite replaces any matching favorite. Results come back either as built lists
 * and maps or as open Cursors that the caller must close.
 */
package com.vallevo.db;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDoneException;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.vallevo.vo.ProgramVO;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * Data access methods for the database tables in SQLite. It handles inserting
 * the programs into the database and maintaining the History and Favorite
 * tables.
 * 
 * 
 */
public class SourceCodeDataSource {

	private SourceCodeDAO dbhelper;
	/**
	 * Null until open is called.
	 */
	private SQLiteDatabase database;

	/**
	 * Written only by sourceCode, which rebuilds it on each call.
	 */
	private String sourceCodeSql;

	/**
	 * cursorToProg reads columns by index, so the first three entries must stay _id, prog_name
	 * and prog_code.
	 */
	private String allColumns[] = { SourceCodeDAO.COLUMN_ID,
			SourceCodeDAO.COLUMN_PROG_NAME, SourceCodeDAO.COLUMN_PROG_CODE,
			SourceCodeDAO.COLUMN_LANG_CODE, SourceCodeDAO.COLUMN_PROG_ID,
			SourceCodeDAO.COLUMN_LANG_NAME };

	/**
	 * Index order used by listOfPrograms: 0 prog_name, 1 prog_code, 2 prog_id, 3 lang_code.
	 */
	private String progList[] = { SourceCodeDAO.COLUMN_PROG_NAME,
			SourceCodeDAO.COLUMN_PROG_CODE, SourceCodeDAO.COLUMN_PROG_ID,
			SourceCodeDAO.COLUMN_LANG_CODE };

	/**
	 * Index 0 is lang_name and index 1 is lang_code, as listOfLanguages reads them.
	 */
	private String langList[] = { SourceCodeDAO.COLUMN_LANG_NAME,
			SourceCodeDAO.COLUMN_LANG_CODE };

	private String allProgList[] = { SourceCodeDAO.COLUMN_LANG_NAME,
			SourceCodeDAO.COLUMN_PROG_NAME, SourceCodeDAO.COLUMN_PROG_ID,
			SourceCodeDAO.COLUMN_LANG_CODE };

	public SourceCodeDataSource(Context context) {

		dbhelper = new SourceCodeDAO(context);

	}

	public void open() throws SQLException {

		database = dbhelper.getWritableDatabase();
	}

	public void close() {

		dbhelper.close();

	}

	/**
	 * Inserts the row, then queries it back by the returned _id, so the result carries the stored
	 * id, name and code.
	 */
	public SourceCodeSetGet createProg(String prog_id, String prog_name,
			String prog_code, int lang_code, String lang_name) {

		ContentValues values = new ContentValues();

		values.put(SourceCodeDAO.COLUMN_PROG_ID, prog_id);
		values.put(SourceCodeDAO.COLUMN_PROG_NAME, prog_name);
		values.put(SourceCodeDAO.COLUMN_PROG_CODE, prog_code);
		values.put(SourceCodeDAO.COLUMN_LANG_CODE, lang_code);
		values.put(SourceCodeDAO.COLUMN_LANG_NAME, lang_name);

		long insertId = database.insert(SourceCodeDAO.TABLE_NAME, null, values);

		Cursor cursor = database.query(SourceCodeDAO.TABLE_NAME, allColumns,
				SourceCodeDAO.COLUMN_ID + " = " + insertId, null, null, null,
				null);

		cursor.moveToFirst();

		SourceCodeSetGet newProg = cursorToProg(cursor);

		cursor.close();

		return newProg;
	}

	private SourceCodeSetGet cursorToProg(Cursor cursor) {

		SourceCodeSetGet newProg = new SourceCodeSetGet();

		newProg.setId(cursor.getLong(0));
		newProg.setProgName(cursor.getString(1));
		newProg.setProgCode(cursor.getString(2));

		return newProg;
	}

	/**
	 * The table name is joined into the SQL as is, so it must be a real table name such as a
	 * SourceCodeDAO constant.
	 */
	public long CountRows(String tName) {

		String countSql = "select count(*) from " + tName + ";";

		SQLiteStatement statment = database.compileStatement(countSql);

		long rows = statment.simpleQueryForLong();

		statment.close();

		return rows;
	}

	/**
	 * Returns one language's programs sorted by name, with langcode compared as quoted text; an
	 * empty result gives an empty list.
	 */
	public ArrayList<ProgramVO> listOfPrograms(String langcode) {

		Cursor cursor = database.query(SourceCodeDAO.TABLE_NAME, progList,
				SourceCodeDAO.COLUMN_LANG_CODE + " = '" + langcode + "'", null,
				null, null, SourceCodeDAO.COLUMN_PROG_NAME);

		cursor.moveToFirst();

		ArrayList<ProgramVO> programVOList = new ArrayList<ProgramVO>();

		for (int i = 0; i < cursor.getCount(); i++) {

			ProgramVO programVO = new ProgramVO();

			programVO.setProgname(cursor.getString(0));
			// Column 2 (prog_id) becomes programcode and column 1 (prog_code, the source) becomes
			// progsource.
			programVO.setProgramcode(cursor.getString(2));
			programVO.setProgsource(cursor.getString(1));
			programVO.setLangcode(cursor.getString(3));
			programVOList.add(programVO);
			cursor.moveToNext();

		}

		cursor.close();

		return programVOList;
	}

	/**
	 * Same as listOfPrograms, plus a LIKE match on the prog_code column, which holds the source;
	 * for example, "sort" matches any source containing sort. Only searchValue is bound as an
	 * argument.
	 */
	public ArrayList<ProgramVO> listOfProgramsSearched(String langcode,
			String searchValue) {

		Cursor cursor = database
				.query(SourceCodeDAO.TABLE_NAME,
						progList,
						SourceCodeDAO.COLUMN_LANG_CODE + " = '" + langcode
								+ "' AND prog_code like ?",
						new String[] { "%" + searchValue + "%" }, null, null,
						SourceCodeDAO.COLUMN_PROG_NAME);

		cursor.moveToFirst();

		ArrayList<ProgramVO> programVOList = new ArrayList<ProgramVO>();

		for (int i = 0; i < cursor.getCount(); i++) {

			ProgramVO programVO = new ProgramVO();

			programVO.setProgname(cursor.getString(0));
			programVO.setProgramcode(cursor.getString(2));
			programVO.setProgsource(cursor.getString(1));
			programVO.setLangcode(cursor.getString(3));
			programVOList.add(programVO);
			cursor.moveToNext();

		}

		cursor.close();
		return programVOList;
	}

	public HashMap<String, String> listOfLanguages() {

		// The distinct query yields (lang_name, lang_code) pairs in name order.
		Cursor cursor = database.query(true, SourceCodeDAO.TABLE_NAME,
				langList, null, null, null, null,
				SourceCodeDAO.COLUMN_LANG_NAME, null);

		cursor.moveToFirst();

		HashMap<String, String> langList = new HashMap<String, String>();

		for (int i = 0; i < cursor.getCount(); i++) {

			// Maps code to name; if one code has two names, the later one in name order wins, and
			// the HashMap does not keep the sort order.
			langList.put(cursor.getString(1), cursor.getString(0));
			cursor.moveToNext();
		}

		cursor.close();
		return langList;
	}

	/**
	 * Returns the stored prog_code text for the given language and prog_id; with no match
	 * simpleQueryForString throws, and the finally block still closes the statement.
	 */
	public String sourceCode(String langCode, String progCode) {

		sourceCodeSql = "select " + SourceCodeDAO.COLUMN_PROG_CODE + " from "
				+ SourceCodeDAO.TABLE_NAME + " where "
				+ SourceCodeDAO.COLUMN_LANG_CODE + " = '" + langCode + "'"
				+ " AND "

				+ SourceCodeDAO.COLUMN_PROG_ID + " = '" + progCode + "'"
				+ ";";

		SQLiteStatement statment = database.compileStatement(sourceCodeSql);

		try {
			return statment.simpleQueryForString();
		} finally {
			statment.close();
		}
	}

	/**
	 * Returns distinct rows of language name, program name, prog_id and lang_code; the caller must
	 * close the cursor.
	 */
	public Cursor listAllPrograms() {

		Cursor cursor = database.query(true, SourceCodeDAO.TABLE_NAME,
				allProgList, null, null, null, null, null, null);

		return cursor;
	}

	@SuppressLint("SimpleDateFormat")
    public void recordHistory(String selectedProgCode, String langCode,
			String selectedProgramName) {

		// The pair's current counter, or 0 if it has no history row.
		int programCounter = isProgramExists(selectedProgCode, langCode,
				SourceCodeDAO.TABLE_NAME_HISTORY);

		int progCount = (int) CountRows(SourceCodeDAO.TABLE_NAME_HISTORY);

		Log.w("Delete", "progCount--->" + progCount);

		if (programCounter == 0) {

			// Keeps the table near ten rows: at ten or more, one row is removed before the insert,
			// so 10 rows become 9 and then 10 again.
			if (progCount > 9) {

				deleteProgramHistory(SourceCodeDAO.TABLE_NAME_HISTORY);

			}
			// This format sorts as text in time order, which the min() in deleteProgramHistory
			// relies on.
			SimpleDateFormat dateFormat = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");

			Date date = new Date();

			ContentValues values = new ContentValues();

			values.put(SourceCodeDAO.COLUMN_PROG_CODE_HISTORY, selectedProgCode);
			values.put(SourceCodeDAO.COLUMN_LANG_CODE_HISTORY, langCode);
			values.put(SourceCodeDAO.COLUMN_PROG_NAME_HISTORY,
					selectedProgramName);
			values.put(SourceCodeDAO.COLUMN_COUNTER_HISTORY, 1);
			values.put(SourceCodeDAO.COLUMN_CREATE_TIMESTAMP_HISTORY,
					dateFormat.format(date));

			database.insert(SourceCodeDAO.TABLE_NAME_HISTORY, null, values);

		}

		else {

			// A counter of 3 becomes 4; the timestamp stays at the first visit.
			programCounter++;

			String updateSQL = "Update " + SourceCodeDAO.TABLE_NAME_HISTORY
					+ " SET " + SourceCodeDAO.COLUMN_COUNTER_HISTORY + " = "
					+ programCounter + " WHERE "

					+ SourceCodeDAO.COLUMN_PROG_CODE_HISTORY + " = "
					+ selectedProgCode + " AND "

					+ SourceCodeDAO.COLUMN_LANG_CODE_HISTORY + " = " + langCode
					+ ";";

			SQLiteStatement statment = database.compileStatement(updateSQL);

			statment.execute();
			statment.close();

		}

	}

	/**
	 * Deletes rows with the lowest counter and, among those, the earliest timestamp; rows tied on
	 * both are all removed. The subqueries always read the history table.
	 */
	private void deleteProgramHistory(String tableName) {

		String deleteSQL = "delete from"

		+ " " + tableName + " where " + SourceCodeDAO.COLUMN_COUNTER_HISTORY
				+ " "

				+ "= " + " (select min(" + SourceCodeDAO.COLUMN_COUNTER_HISTORY
				+ ")" + " from " + SourceCodeDAO.TABLE_NAME_HISTORY + ") AND "

				+ SourceCodeDAO.COLUMN_CREATE_TIMESTAMP_HISTORY + " = (select min("

				+ SourceCodeDAO.COLUMN_CREATE_TIMESTAMP_HISTORY + ")" + " from "
				+ SourceCodeDAO.TABLE_NAME_HISTORY + " where "

				+ SourceCodeDAO.COLUMN_COUNTER_HISTORY + " = "

				+ "(select min(" + SourceCodeDAO.COLUMN_COUNTER_HISTORY + ")" + " "

				+ "from " + SourceCodeDAO.TABLE_NAME_HISTORY + "));";

		SQLiteStatement statment = database.compileStatement(deleteSQL);

		statment.execute();
		statment.close();

	}

	/**
	 * Returns the counter of the first matching row, or 0 when SQLiteDoneException signals no row.
	 * Both codes are inlined unquoted, so they are compared as SQL literals.
	 */
	private int isProgramExists(String selectedProgCode, String langCode,
			String tableName) {

		String programExistSQL = "Select " + SourceCodeDAO.COLUMN_COUNTER_HISTORY

		+ " FROM " + tableName + " WHERE "

				+ SourceCodeDAO.COLUMN_PROG_CODE_HISTORY + " = "

				+ selectedProgCode + " AND " +

				SourceCodeDAO.COLUMN_LANG_CODE_HISTORY + " = "

				+ langCode + ";";

		SQLiteStatement statment = database.compileStatement(programExistSQL);

		int counter = 0;

		try {

			counter = (int) statment.simpleQueryForLong();

		} catch (SQLiteDoneException e) {

		}
		statment.close();

		return counter;

	}

	/**
	 * Removes any existing row for the pair first, so each pair appears once, then inserts it with
	 * counter 1 and returns the new row id (-1 if the insert fails).
	 */
	public long addFavourite(String selectedProgCode, String langCode,
			String selectedProgramName) {

		Log.w("Favourites", "Inside add favourites");

		if (isProgramExists(selectedProgCode, langCode,
				SourceCodeDAO.TABLE_NAME_FAVORITE) > 0) {

			Log.w("Favourites", "Inside IF favourites");

			deleteProgramFavourite(selectedProgCode, langCode);

		}

		ContentValues values = new ContentValues();

		values.put(SourceCodeDAO.COLUMN_PROG_CODE_FAVOURITE, selectedProgCode);
		values.put(SourceCodeDAO.COLUMN_LANG_CODE_FAVOURITE, langCode);
		values.put(SourceCodeDAO.COLUMN_PROG_NAME_FAVOURITE,
				selectedProgramName);
		values.put(SourceCodeDAO.COLUMN_COUNTER_FAVOURITE, 1);

		long insertId = database
				.insert(SourceCodeDAO.TABLE_NAME_FAVORITE, null, values);

		return insertId;
	}

	private void deleteProgramFavourite(String selectedProgCode, String langCode) {

		String deleteSQL = " delete from " + SourceCodeDAO.TABLE_NAME_FAVORITE
				+ " where " + SourceCodeDAO.COLUMN_PROG_CODE_FAVOURITE + " = "
				+ selectedProgCode + " AND "
				+ SourceCodeDAO.COLUMN_LANG_CODE_FAVOURITE + " = " + langCode
				+ ";";

		SQLiteStatement statment = database.compileStatement(deleteSQL);

		statment.execute();

		statment.close();

	}

	/**
	 * Cursor columns: 0 lang_code, 1 prog_code, 2 prog_name, with the most-viewed first; the
	 * caller must close it.
	 */
	public Cursor historyList() {

		Cursor cursor = database.query(

		SourceCodeDAO.TABLE_NAME_HISTORY,

		new String[] { SourceCodeDAO.COLUMN_LANG_CODE_HISTORY,
				SourceCodeDAO.COLUMN_PROG_CODE_HISTORY,
				SourceCodeDAO.COLUMN_PROG_NAME_HISTORY },

				null, null, null, null, SourceCodeDAO.COLUMN_COUNTER_HISTORY
						+ " DESC");

		return cursor;

	}

	/**
	 * Same columns as historyList, ordered by program name; the caller must close it.
	 */
	public Cursor favouriteList() {

		Cursor cursor = database.query(

		SourceCodeDAO.TABLE_NAME_FAVORITE,

		new String[] { SourceCodeDAO.COLUMN_LANG_CODE_FAVOURITE,
				SourceCodeDAO.COLUMN_PROG_CODE_FAVOURITE,
				SourceCodeDAO.COLUMN_PROG_NAME_FAVOURITE },

				null, null, null, null, SourceCodeDAO.COLUMN_PROG_NAME_FAVOURITE);

		return cursor;

	}

	/**
	 * Returns the language name for a code; an unknown code makes simpleQueryForString throw
	 * SQLiteDoneException.
	 */
	public String getLangName(String langCode) {

		String retSQL = "Select DISTINCT " + SourceCodeDAO.COLUMN_LANG_NAME

		+ " FROM " + SourceCodeDAO.TABLE_NAME + " WHERE "

				+ SourceCodeDAO.COLUMN_LANG_CODE + " = " +

				langCode +

				";";

		SQLiteStatement statment = database.compileStatement(retSQL);

		String langName = statment.simpleQueryForString();
		statment.close();
		return langName;

	}

	/**
	 * Removes every history row, so the next recordHistory starts counting from scratch.
	 */
	public void clearHistory() {

		String deleteSQL = "delete from " + SourceCodeDAO.TABLE_NAME_HISTORY
				+ ";";

		SQLiteStatement statment = database.compileStatement(deleteSQL);

		statment.execute();

		statment.close();
	}

	/**
	 * Removes every favorite row.
	 */
	public void clearFavourites() {

		String deleteSQL = "delete from " + SourceCodeDAO.TABLE_NAME_FAVORITE
				+ ";";

		SQLiteStatement statment = database.compileStatement(deleteSQL);

		statment.execute();

		statment.close();
	}

}
