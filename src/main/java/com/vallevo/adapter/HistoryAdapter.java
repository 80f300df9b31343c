package com.vallevo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.vallevo.R;

import java.util.ArrayList;

/**
 * 
 * Handles the custom list view which is to show the history.
 * 
 * 
 */
public class HistoryAdapter extends BaseAdapter {

	private LayoutInflater inflater = null;
	/**
	 * Language names, read in parallel with historyList by position; historyList must be at least
	 * as long as this list, since getCount uses only this one.
	 */
	private ArrayList<String> historyLangList;
	private ArrayList<String> historyList;

	public HistoryAdapter(Context ctx, ArrayList<String> historyLangList,
			ArrayList<String> historyList) {
		inflater = LayoutInflater.from(ctx);
		this.historyLangList = historyLangList;
		this.historyList = historyList;

	}

	@Override
	public int getCount() {

		return historyLangList.size();
	}

	@Override
	public String getItem(int position) {

		return historyLangList.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;

		if (convertView == null) {

			// A new row is inflated only when convertView is null; reused rows carry their holder
			// in the tag.
			convertView = inflater.inflate(R.layout.history, null);

			holder = new ViewHolder();

			// The program name is shown in histv and the language name in hstv2.
			holder.txt2 = (TextView) convertView.findViewById(R.id.histv);
			holder.txt1 = (TextView) convertView.findViewById(R.id.hstv2);

			convertView.setTag(holder);
		}

		else {

			holder = (ViewHolder) convertView.getTag();
		}

		holder.txt1.setText(historyLangList.get(position));

		holder.txt2.setText(historyList.get(position));

		return convertView;

	}

	private static class ViewHolder {

		public TextView txt1;
		public TextView txt2;

	}

}
