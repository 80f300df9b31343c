/*
 * Lists the programs of the language given in the "langcode" extra and opens the chosen one in
 * SourceCodeActivity after recording it in history. listOfPrograms returns ProgramVO objects whose
 * names and codes are copied into parallel lists, and PROGRAMS keeps that same order for the
 * adapter. A click maps the position to a program code, then finds the object with that code to
 * get its source and name.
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
import com.vallevo.vo.ProgramVO;

import java.util.ArrayList;

public class ProgramListActivity extends Activity {

	private String[] PROGRAMS = null;
	private String langCode;
	/**
	 * Public and static, so it is shared by every instance and reachable from other classes; each
	 * onCreate reassigns it.
	 */
	public static SourceCodeDataSource dataSource;
	private String selectedProgramName = null;
	private String selectedPCode = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_program_list);

		dataSource = SplashActivity.dataSource;
		
		if (dataSource == null) {
			dataSource = new SourceCodeDataSource(this);
		}
		dataSource.open();

		final ArrayList<ProgramVO> programVOList = dataSource.listOfPrograms(getIntent().getExtras().getString(
				"langcode"));

		// Read again after the listing call so the click handler can pass it on.
		langCode = getIntent().getExtras().getString("langcode");

		final ArrayList<String> progNameList = new ArrayList<String>();
		final ArrayList<String> progCodeList = new ArrayList<String>();

		for (int i = 0; i < programVOList.size(); i++) {

			progNameList.add(programVOList.get(i).getProgname());
			progCodeList.add(programVOList.get(i).getProgramcode());
		}

		// Same order as programVOList; a click reads the adapter's row, which the text filter can
		// change.
		PROGRAMS = progNameList.toArray(new String[progNameList.size()]);
		ListView lv = (ListView) findViewById(R.id.listView1);

		ArrayAdapter<String> itemAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
				PROGRAMS);
		lv.setAdapter(itemAdapter);
		lv.setTextFilterEnabled(true);
		lv.setFastScrollEnabled(true);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				String selectedProgCode = null;
				String sourceCode = null;

				for (int i = 0; i < programVOList.size(); i++) {

					// Matches by name, ignoring case, so with duplicate names the first one wins.
					if (((String) parent.getItemAtPosition(position)).equalsIgnoreCase(progNameList.get(i))) {

						selectedProgCode = progCodeList.get(i);
						selectedPCode = selectedProgCode;
						break;
					}
				}

				// Second scan, by program code, supplies the source text and the name that is
				// shown.
				for (int i = 0; i < programVOList.size(); i++) {

					if (selectedProgCode.equalsIgnoreCase(programVOList.get(i).getProgramcode())) {

						sourceCode = programVOList.get(i).getProgsource();
						selectedProgramName = progNameList.get(i);
						break;
					}
				}

				Intent myIntent = new Intent(ProgramListActivity.this, SourceCodeActivity.class);

				// SourceCodeActivity expects name, source, program code, language code in this
				// order.
				String[] sourceCodeArray = new String[] { selectedProgramName, sourceCode, selectedPCode, langCode };

				// Recorded before launching, with program code first, then language code, then
				// name.
				dataSource.recordHistory(selectedPCode, langCode, selectedProgramName);

				myIntent.putExtra("sourcecodeArray", sourceCodeArray);
				myIntent.putExtra("caller", "ProgramListActivity");
				ProgramListActivity.this.startActivity(myIntent);
			};
		});
	}
}
