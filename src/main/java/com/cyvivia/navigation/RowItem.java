package com.cyvivia.navigation;

/**
 * One drawer row: a database category (id is its cat_ID) or a fixed row.
 */
public class RowItem {

	private String title;
	private String id;
	boolean isFromDB;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setisfromdb(boolean isFromDB) {
		this.isFromDB = isFromDB;
	}
}
