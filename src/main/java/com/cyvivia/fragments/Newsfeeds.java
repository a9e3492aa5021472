/*
 * Lists the posts of one category in a paged, pull-to-refresh list and opens a DetailPage for a
 * tapped post. Each fetch is a getallCategories task that posts the category and page number.
 * getData then parses the JSON on the worker thread into NewsBean items and the page total, and
 * onPostExecute rebuilds the adapter from the accumulated list. page_count, totalCount and list
 * are shared by the load-more, refresh and connectivity paths: refresh and a CONNECTED broadcast
 * reset to page 1, while load-more advances one page at a time.
 */
package com.cyvivia.fragments;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.cyvivia.adapters.NewsAdapter;
import com.cyvivia.adapters.NewsBean;
import com.cyvivia.myapp.R;
import com.rajpal.widget.LoadMoreListView;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Newsfeeds extends Fragment {

	
	/**
	 * Default category when no arguments are given. An argument bundle without a "cat_ID" key sets
	 * this field to null.
	 */
	private String cat_ID = "1";
	protected AsyncTask<Void, Void, Void> getallCategories;
	private ArrayList<NewsBean> list = new ArrayList<NewsBean>();
	private NewsBean bean;
	private LoadMoreListView newsFeed;
	private SwipeRefreshLayout swipeRefresh;
	private BroadcastReceiver networkReceiver;
	public boolean isSwipeRefresh=false;
	private NewsAdapter newsAdapter;
	private Bundle bundle;
	/**
	 * Holds the server's total_pages. It is 0 until a first page is parsed, so a load-more before
	 * then reports no more posts.
	 */
	protected int totalCount;
	/**
	 * 1-based number of the page last requested. getData treats 1 as the start of a fresh list.
	 */
	protected int page_count=1;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.newsfeed, container, false);

		 bundle = this.getArguments(); 
       if (bundle != null) {
    	   cat_ID = bundle.getString("cat_ID");
       }
		newsFeed = rootView.findViewById(R.id.lv_newsfeed);
		newsFeed.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
			
			@Override
			public void onLoadMore() {

				  // Worked case: with total_pages 3 and page_count 1, two load-more calls fetch
				  // pages 2 and 3. A third call finds 3 > 3 false, shows the toast and ends the
				  // footer's loading state.
				  if(totalCount>page_count) {
				        page_count++;
				        getallCategories = new getallCategories().execute();
				    } else {
				    	Toast.makeText(getActivity(), "No more posts.", Toast.LENGTH_SHORT).show();
						newsFeed.onLoadMoreComplete();
				    }
			}
		});
		newsFeed.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			 @Override
			 public void onItemClick(AdapterView<?> listview, View v, int position, long id) {
				 // The post_url passed on is the post_name string from the feed, which DetailPage
				 // sends back to the server as post_name.
				 NewsBean bean = (NewsBean) listview.getItemAtPosition(position);
				 Bundle bd = new Bundle();
		         bd.putString("post_url", bean.getpost_url());
		         
				 Fragment fragment = new DetailPage();
		         fragment.setArguments(bd);
				FragmentManager fragmentManager = getFragmentManager();
				// addToBackStack lets Back return from the detail page to this list.
				fragmentManager.beginTransaction()
						.replace(R.id.frame_container, fragment).addToBackStack("backstack").commit();
			 }
		});
		

		swipeRefresh = rootView
				.findViewById(R.id.swipe_container_homePage);
		swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// The flag tells onPostExecute to stop the refresh spinner, and resetting
				// page_count to 1 makes getData discard the current items.
				isSwipeRefresh=true;
				page_count=1;
				getallCategories = new getallCategories().execute();
			}
		});

		networkReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent.getExtras() != null) {
					NetworkInfo ni = (NetworkInfo) intent.getExtras()
							.get(ConnectivityManager.EXTRA_NETWORK_INFO);
					if (ni != null
							&& ni.getState() == NetworkInfo.State.CONNECTED) {
						// A CONNECTED state restarts from the first page and replaces the list, so
						// a reconnect after paging shows page 1 only.
						page_count=1;
						getallCategories = new getallCategories().execute();
					}
					if (ni != null
							&& ni.getState() == NetworkInfo.State.DISCONNECTED) {
						Toast.makeText(getActivity(),
								"Please Connect to Internet", Toast.LENGTH_SHORT)
								.show();
						if (getallCategories != null
								&& getallCategories.getStatus() != AsyncTask.Status.FINISHED)
							getallCategories.cancel(true); // If the thread is
															// searching, cancel
															// it
					}

				}
			}
		};

		return rootView;
	}
	
	class getallCategories extends AsyncTask<Void, Void, Void> {
		String URL;
		ProgressDialog pd;
		String responseString;

		@Override
		protected void onCancelled(Void result) {
			// onPostExecute is skipped after cancel, so the blocking dialog is closed here
			if (pd != null && pd.isShowing()) {
				pd.dismiss();
			}
			super.onCancelled(result);
		}

		@Override
		protected void onPreExecute() {
			pd = new ProgressDialog(getActivity());
			pd.setMessage("Loading...");
			// The user cannot dismiss this dialog. It is closed only in onPostExecute or
			// onCancelled.
			pd.setCancelable(false);
			pd.show();
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			MultipartEntity entity = new MultipartEntity(
					HttpMultipartMode.BROWSER_COMPATIBLE);
			try {
				entity.addPart("android_api", new StringBody("true"));
				entity.addPart("action",
						new StringBody("get_category_posts"));
				entity.addPart("cat_ID", new StringBody(cat_ID));
				// page_no carries page_count as read on the worker thread, after onLoadMore,
				// onRefresh or the receiver has set it.
				entity.addPart("page_no",new StringBody(String.valueOf(page_count)) );
				

				HttpPost httpPost = new HttpPost(
						"http://portal.example/feed/");
				httpPost.setEntity(entity);

				HttpClient httpClient = new DefaultHttpClient();

				HttpResponse response = httpClient.execute(httpPost);
				responseString = EntityUtils.toString(response.getEntity(),
						"UTF-8");

				// Parsing happens here on the worker thread. On any caught network error it is
				// skipped, and list keeps its previous items.
				getData(responseString);

				Log.d("---CDI-------fbnfk-------", "response = " + responseString);

			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			pd.dismiss();

			// A new adapter is built over the whole list each time, because getData replaces list
			// with a new object rather than adding to the one the old adapter was given.
			newsAdapter = new
			 NewsAdapter(getActivity(), R.layout.neesfeed_row, list);
			 newsFeed.setAdapter(newsAdapter);
			 // Called on every finish, so the footer's loading state also ends after refreshes and
			 // reconnects.
			 newsFeed.onLoadMoreComplete();
				
			if(isSwipeRefresh){
				swipeRefresh.setRefreshing(false);
				isSwipeRefresh =false;
			}

			super.onPostExecute(result);
		}
	}

	public void getData(String data) {
		// Page 1 starts empty, while later pages copy the current items and then append, so the
		// list the current adapter was built on is not changed from the worker thread. For
		// example, 10 items plus a page 2 with 10 entries give a new list of 20.
		list = page_count == 1 ? new ArrayList<NewsBean>() : new ArrayList<NewsBean>(list);
		try {
			JSONObject obj = new JSONObject(data);
			// When status is not "true", nothing is added and totalCount stays as it was. A JSON
			// error partway through the array keeps the beans added so far.
			if (obj.getString("status").equals("true")) {
				JSONArray jarray = obj.getJSONArray("data");
				for (int i = 0; i < jarray.length(); i++) {
					JSONObject jobj = jarray.getJSONObject(i);
					String postTitle = jobj.getString("title");
					String posturl = jobj.getString("post_name");
					
					String ID = jobj.getString("ID");
					String date = jobj.getString("date");
	
					NewsBean bean = new NewsBean();
					bean.setdate(date);
					bean.setid(ID);
					bean.settitle(postTitle);
					bean.setpost_url(posturl);
					list.add(bean);
					
				}
				// total_pages is read after the items, so if that key is missing, the page's items
				// still remain in list.
				totalCount = obj.getInt("total_pages");
			}

		} catch (JSONException e) {

			Log.e("---CDI---Feck", "" + e);
		}

	}
	@Override
	public void onResume() {
		IntentFilter filter = new IntentFilter(
				ConnectivityManager.CONNECTIVITY_ACTION);
		getActivity().registerReceiver(networkReceiver, filter);
		super.onResume();
	}

	@Override
	public void onPause() {
		// This call matches registerReceiver in onResume, so CONNECTED broadcasts trigger fetches
		// only while the fragment is resumed.
		getActivity().unregisterReceiver(networkReceiver);
		if (getallCategories != null && getallCategories.getStatus() != AsyncTask.Status.FINISHED)
			getallCategories.cancel(true); // If the thread is searching, cancel it
		super.onPause();
	}


}
