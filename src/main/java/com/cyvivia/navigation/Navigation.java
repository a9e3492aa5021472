/*
 * Hosts the app's main screen: a drawer list of categories read through DB_queries plus two fixed
 * entries, and a frame whose fragment is swapped when an entry is picked. onCreate builds the list
 * and the drawer toggle. On a fresh start it then shows either a DetailPage for the post named in
 * a "msg" intent extra or a Newsfeeds fragment for the first category. setTitle, the drawer
 * listener and the toggle callbacks share mTitle, so the action bar shows the current page's title
 * while the drawer is closed and the activity title while it is open.
 */
package com.cyvivia.navigation;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cyvivia.database.DB_queries;
import com.cyvivia.fragments.Aboutus;
import com.cyvivia.fragments.Contactus;
import com.cyvivia.fragments.DetailPage;
import com.cyvivia.fragments.Newsfeeds;
import com.cyvivia.myapp.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class Navigation extends FragmentActivity {

	// nav drawer title
	private CharSequence mDrawerTitle;

	// used to store app title
	private CharSequence mTitle;

	private DrawerLayout mDrawerLayout;
	private ListView mDrawerList;
	/**
	 * Drawer entries in display order: the database categories, then "Contact us" and "About us";
	 * index 0 also picks the default page.
	 */
	private ArrayList<RowItem> list;
	private DB_queries con;
	private ActionBarDrawerToggle mDrawerToggle;

	private CustomAdapter adapter;

	private ArrayList<RowItem> rowItems;
	InputMethodManager imm;

	SharedPreferences sp;

	/**
	 * Post identifier read from the notification JSON, handed to DetailPage as post_url and saved
	 * in preferences under "msg".
	 */
	private String post_name;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.navigation);
		try {

			// The fixed rows are flagged as not from the database, so the click listener routes
			// them by title instead of by category id.
			con = new DB_queries(getApplicationContext());
			list = con.getcategories();
			RowItem r = new RowItem();
			r.setTitle("Contact us");
			r.setisfromdb(false);
			RowItem r1 = new RowItem();
			r1.setTitle("About us");
			r1.setisfromdb(false);

			list.add(r);
			list.add(r1);
		} catch (Exception e) {

		}
		// Both titles start as the activity title; setTitle later replaces only mTitle, so
		// mDrawerTitle keeps the activity title for display while the drawer is open.
		mTitle = mDrawerTitle = getTitle();

		imm = (InputMethodManager) getApplicationContext().getSystemService(INPUT_METHOD_SERVICE);

		mDrawerLayout = findViewById(R.id.drawer_layout);
		mDrawerList = findViewById(R.id.slider_list);

		adapter = new CustomAdapter(getApplicationContext(), list);

		mDrawerList.setAdapter(adapter);

		mDrawerList.setOnItemClickListener(new SlideitemListener());

		Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.header);
		BitmapDrawable background = new BitmapDrawable(bitmap);

		// enabling action bar app icon and behaving it as toggle button
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setHomeButtonEnabled(true);
		getActionBar().setBackgroundDrawable(background);
		getActionBar().setIcon(R.drawable.logonewuu);
		// The two string resources are the accessibility descriptions for the open and close
		// states; ic_drawer is the icon drawn in the action bar.
		mDrawerToggle = new ActionBarDrawerToggle(Navigation.this, mDrawerLayout,
				R.drawable.ic_drawer, R.string.app_name, R.string.app_name) {

			public void onDrawerClosed(View view) {
				getActionBar().setTitle(mTitle);
				// Requests a menu rebuild, which runs onPrepareOptionsMenu with the new drawer
				// state.
				invalidateOptionsMenu();
			}

			public void onDrawerOpened(View drawerView) {
				getActionBar().setTitle(mDrawerTitle);
				// Hides any soft keyboard left open by the current page so it does not stay over
				// the drawer list.
				imm.hideSoftInputFromWindow(getWindow().getDecorView()
						.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

				invalidateOptionsMenu();
			}
		};
		mDrawerLayout.setDrawerListener(mDrawerToggle);
		mDrawerToggle.setDrawerIndicatorEnabled(true);
		// on first launch show the notified post, or else the first category
		if (savedInstanceState == null) {

			// Opened in multi-process mode so other processes reading "UserDetails" see the stored
			// post.
			sp = getSharedPreferences("UserDetails", MODE_MULTI_PROCESS);
			Intent intent = getIntent();
			if (intent.hasExtra("msg")) {
				String jsonreturn = intent.getStringExtra("msg");
				
				try {
					JSONObject obj = new JSONObject(jsonreturn);					
					post_name = obj.getString("post_name");
					
									
				} catch (JSONException e) {
					e.printStackTrace();
				}

				Log.d("---CDI-------notification", jsonreturn);
				SharedPreferences.Editor edit = sp.edit();
				edit.putString("msg", post_name);
				edit.commit();
				Bundle bd = new Bundle();
				bd.putString("post_url", post_name);
				Fragment fragment = new DetailPage();
				fragment.setArguments(bd);

				FragmentManager fragmentManager = getSupportFragmentManager();
				// Added to the back stack, so Back reverses this transaction.
				fragmentManager.beginTransaction()
						.replace(R.id.frame_container, fragment).addToBackStack("backstack")
						.commit();

			} else {
				Bundle bd = new Bundle();

				// Index 0 is the first row returned by getcategories, because the fixed rows are
				// appended after it.
				bd.putString("cat_ID", list.get(0).getId());

				Fragment fragment = new Newsfeeds();
				fragment.setArguments(bd);

				FragmentManager fragmentManager = getSupportFragmentManager();
				fragmentManager.beginTransaction()
						.replace(R.id.frame_container, fragment).commit();
				setTitle(list.get(0).getTitle());
			}
		}

	}

	@Override
	public void setTitle(CharSequence title) {
		mTitle = title;
		getActionBar().setTitle(mTitle);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Adds no items; returning true still lets the menu be displayed.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// toggle nav drawer on selecting action bar app icon/title

		if (mDrawerToggle.onOptionsItemSelected(item)) {
			return true;
		}
		// Handle action bar actions click
		return super.onOptionsItemSelected(item);
	}

	
	/**
	 * Routes a drawer tap: database rows open Newsfeeds for their category id, and fixed rows are
	 * matched by their exact title text, so renaming a fixed row requires changing the matching
	 * string here. Each branch replaces the frame without a back stack entry, sets the title and
	 * closes the drawer; a non-database row with any other title changes nothing.
	 */
	class SlideitemListener implements ListView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView parent, View view, int position,
				long id) {

			RowItem r=(RowItem) parent.getItemAtPosition(position);
			Bundle bd= null;
			Fragment fragment=null;
			if (r.isFromDB) {				
					
			
				bd = new Bundle();

				bd.putString("cat_ID", r.getId());
				fragment = new Newsfeeds();
				fragment.setArguments(bd);

				FragmentManager fragmentManager = getSupportFragmentManager();
				fragmentManager.beginTransaction()
						.replace(R.id.frame_container, fragment).commit();
				setTitle(r.getTitle());
				mDrawerLayout.closeDrawer(mDrawerList);
			}
			else {
				if (r.getTitle().equals("Contact us")) {
						fragment= new Contactus();
						FragmentManager fragmentManager = getSupportFragmentManager();
						fragmentManager.beginTransaction()
								.replace(R.id.frame_container, fragment).commit();
						setTitle(r.getTitle());
						mDrawerLayout.closeDrawer(mDrawerList);
				}
				
				if (r.getTitle().equals("About us")) {					
					fragment= new Aboutus();
					FragmentManager fragmentManager = getSupportFragmentManager();
					fragmentManager.beginTransaction()
							.replace(R.id.frame_container, fragment).commit();
					setTitle(r.getTitle());
					mDrawerLayout.closeDrawer(mDrawerList);
					
				}				
			}
								
			

		}
	}

	/**
	 * Called when invalidateOptionsMenu() is triggered
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		mDrawerLayout.isDrawerOpen(mDrawerList);
		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * When using the ActionBarDrawerToggle, you must call it during
	 * onPostCreate() and onConfigurationChanged()...
	 */

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Sync the toggle state after onRestoreInstanceState has occurred.
		mDrawerToggle.syncState();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Pass any configuration change to the drawer toggle
		mDrawerToggle.onConfigurationChanged(newConfig);
	}

}
