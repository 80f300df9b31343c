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
	 * Read in parallel with strings2 by position; strings2 must be at least as long as this list,
	 * since getCount uses only this one.
	 */
	private ArrayList<String> strings1;
	private ArrayList<String> strings2;

	public HistoryAdapter(Context ctx, ArrayList<String> strings1,
			ArrayList<String> strings2) {
		inflater = (LayoutInflater) LayoutInflater.from(ctx);
		this.strings1 = strings1;
		this.strings2 = strings2;

	}

	@Override
	public int getCount() {

		return strings1.size();
	}

	@Override
	public String getItem(int position) {

		return strings1.get(position);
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

			// strings2 is shown in histv and strings1 in hstv2.
			holder.txt2 = (TextView) convertView.findViewById(R.id.histv);
			holder.txt1 = (TextView) convertView.findViewById(R.id.hstv2);

			convertView.setTag(holder);
		}

		else {

			holder = (ViewHolder) convertView.getTag();
		}

		holder.txt1.setText(strings1.get(position));

		holder.txt2.setText(strings2.get(position));

		return convertView;

	}

	private static class ViewHolder {

		public TextView txt1;
		public TextView txt2;

	}

}
