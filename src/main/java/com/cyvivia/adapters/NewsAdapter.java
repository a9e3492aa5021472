/*
 * Binds each NewsBean in the list to a row inflated from the layout id passed in, writing its
 * title and date into that row's title and date TextViews. Rows handed back as convertView are
 * reused rather than inflated again.
 */
package com.cyvivia.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.cyvivia.myapp.R;

import java.util.ArrayList;

/**
 * The news feed's adapter: each post's title and date in the given row layout.
 */
public class NewsAdapter extends ArrayAdapter<NewsBean> {

	/**
	 * Kept for getView, which inflates rows itself instead of using ArrayAdapter's default
	 * binding.
	 */
	private final int resource;

	public NewsAdapter(Context context, int resource, ArrayList<NewsBean> list) {
		super(context, resource, list);
		this.resource = resource;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(resource, parent, false);
		}
		NewsBean bean = getItem(position);
		((TextView) convertView.findViewById(R.id.title)).setText(bean.gettitle());
		((TextView) convertView.findViewById(R.id.date)).setText(bean.getdate());
		return convertView;
	}
}
