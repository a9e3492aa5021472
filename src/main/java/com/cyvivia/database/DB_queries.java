/*
 * Creates the SQLite database myapp.db at version 1 with a categories table seeded from
 * CATEGORIES. It reads those rows back as RowItems, in insertion order, each flagged as coming
 * from the database.
 */
package com.cyvivia.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cyvivia.navigation.RowItem;

import java.util.ArrayList;

/**
 * The app's database. It ships with the portal's categories, which fill the drawer.
 */
public class DB_queries extends SQLiteOpenHelper {

	/**
	 * Each pair is {cat_ID, title}, bound in that order to the INSERT's two placeholders.
	 */
	private static final String[][] CATEGORIES = { { "1", "Latest News" }, { "2", "Sports" } };

	public DB_queries(Context context) {
		super(context, "myapp.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE categories (cat_ID TEXT, title TEXT)");
		for (String[] category : CATEGORIES) {
			db.execSQL("INSERT INTO categories (cat_ID, title) VALUES (?, ?)", category);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public ArrayList<RowItem> getcategories() {
		ArrayList<RowItem> list = new ArrayList<RowItem>();
		// ORDER BY rowid keeps the seeding order, so Latest News (1) comes before Sports (2).
		Cursor c = getReadableDatabase().rawQuery("SELECT cat_ID, title FROM categories ORDER BY rowid", null);
		while (c.moveToNext()) {
			RowItem r = new RowItem();
			r.setId(c.getString(0));
			r.setTitle(c.getString(1));
			r.setisfromdb(true);
			list.add(r);
		}
		c.close();
		return list;
	}
}
