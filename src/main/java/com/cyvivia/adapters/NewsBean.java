/*
 * Holds one post's id, title, date and post_url as strings, each set one at a time. NewsAdapter
 * reads title and date for each row.
 */
package com.cyvivia.adapters;

/**
 * One post of a category's feed, as the portal lists it.
 */
public class NewsBean {

	private String id;
	private String title;
	private String date;
	private String post_url;

	public void setid(String id) {
		this.id = id;
	}

	public String gettitle() {
		return title;
	}

	public void settitle(String title) {
		this.title = title;
	}

	public String getdate() {
		return date;
	}

	public void setdate(String date) {
		this.date = date;
	}

	public String getpost_url() {
		return post_url;
	}

	public void setpost_url(String post_url) {
		this.post_url = post_url;
	}
}
