/*
 * Feeds the navigation drawer's list, where each RowItem becomes a drawer_row view whose title
 * TextView shows the item's title. A recycled row is reused when convertView is given.
 */
package com.cyvivia.navigation;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.cyvivia.myapp.R;

import java.util.ArrayList;

/**
 * The drawer's adapter: one drawer_row with the title of each RowItem.
 */
public class CustomAdapter extends ArrayAdapter<RowItem> {

	public CustomAdapter(Context context, ArrayList<RowItem> items) {
		super(context, R.layout.drawer_row, items);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflating with attachToRoot false lets the ListView add the row itself.
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.drawer_row, parent, false);
		}
		((TextView) convertView.findViewById(R.id.title)).setText(getItem(position).getTitle());
		return convertView;
	}
}
