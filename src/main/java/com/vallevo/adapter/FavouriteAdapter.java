package com.vallevo.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.vallevo.FavoritesActivity;
import com.vallevo.R;

import java.util.ArrayList;

/**
 * 
 * Custom adapter to show the name and language of the Favorites.
 * 
 * 
 */
public class FavouriteAdapter extends BaseAdapter {
	private LayoutInflater inflator = null;

	/**
	 * Both lists are read with the same position, so they must be the same length; getCount uses
	 * only the language list.
	 */
	private ArrayList<String> favouriteLangList, favouriteList;

	public FavouriteAdapter(FavoritesActivity context,
			ArrayList<String> langList, ArrayList<String> nameList) {
		inflator = LayoutInflater.from(context);
		this.favouriteLangList = langList;
		this.favouriteList = nameList;
	}

	@Override
	public int getCount() {

		return favouriteLangList.size();
	}

	@Override
	public String getItem(int position) {

		return favouriteLangList.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;

		if (convertView == null) {

			// Inflated only when no recycled view is offered; the holder saves the findViewById
			// lookups on reuse.
			convertView = inflator.inflate(R.layout.favorite, null);

			holder = new ViewHolder();

			// The name goes into histv and the language into hstv2.
			holder.txt2 = (TextView) convertView.findViewById(R.id.histv);
			holder.txt1 = (TextView) convertView.findViewById(R.id.hstv2);

			convertView.setTag(holder);
		}

		else {

			holder = (ViewHolder) convertView.getTag();
		}

		holder.txt1.setText(favouriteLangList.get(position));

		holder.txt2.setText(favouriteList.get(position));

		return convertView;

	}

	private static class ViewHolder {

		public TextView txt1;
		public TextView txt2;

	}

}
