/*
 * Shows one post's HTML in a WebView, fetched from the feed endpoint using the post name passed in
 * the "post_url" argument. Nothing is fetched in onCreateView. The connectivity receiver,
 * registered in onResume and unregistered in onPause, starts a getsinglePost task each time it
 * sees a CONNECTED state. That task posts a multipart form, getData stores the returned
 * post_content in the content field on the worker thread, and onPostExecute passes it to
 * startWebView on the UI thread. MyBrowser keeps link clicks inside the WebView and shows a
 * loading dialog while resources load.
 */
package com.cyvivia.fragments;

import android.annotation.SuppressLint;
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
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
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
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SetJavaScriptEnabled")
public class DetailPage extends Fragment {

	private WebView webview;
	private String post_url;
	private Bundle bundle;
	private String mimeType, encoding,content;
	protected AsyncTask<Void, Void, Void> getsinglePost;
	private ArrayList<NewsBean> list;
	private NewsBean bean;
	private SwipeRefreshLayout swipeRefresh;
	private BroadcastReceiver networkReceiver;
	
	public ProgressDialog progressDialog;
	private NewsAdapter newsAdapter;
	private LoadMoreListView newsFeed;

	@SuppressWarnings("deprecation")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View rootView = inflater.inflate(R.layout.detailpage, container, false);
		// Without arguments post_url stays null, and that null is what the request's post_name
		// field and the WebView base URL then receive.
		bundle = this.getArguments();
		if (bundle != null) {
			post_url = bundle.getString("post_url");
		}
		webview = rootView.findViewById(R.id.webview);
		mimeType = "text/html";
		encoding = "UTF-8";
		// Only a CONNECTED state starts a load. A DISCONNECTED state shows a toast and cancels a
		// task that is still pending or running, so that task's onPostExecute will not run.
		networkReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent.getExtras() != null) {
					NetworkInfo ni = (NetworkInfo) intent.getExtras()
							.get(ConnectivityManager.EXTRA_NETWORK_INFO);
					if (ni != null
							&& ni.getState() == NetworkInfo.State.CONNECTED) {
						
						getsinglePost = new getsinglePost().execute();
					}
					if (ni != null
							&& ni.getState() == NetworkInfo.State.DISCONNECTED) {
						Toast.makeText(getActivity(),"Please Connect to Internet",
								Toast.LENGTH_SHORT).show();
						if (getsinglePost != null
								&& getsinglePost.getStatus() != AsyncTask.Status.FINISHED)
							getsinglePost.cancel(true); // If the thread is
														// searching, cancel it
					}

				}
			}
		};
		return rootView;

	}
	/**
	 * Loads the HTML held in content, so getData must have set it first. The base URL is the feed
	 * path plus post_url, so relative links and images in the post resolve against it; for
	 * example, post_url "my-post" gives a base ending in "/feed/my-post".
	 */
	private void startWebView(String url) {
			
            webview.setWebViewClient(new MyBrowser());
            webview.getSettings().setLoadsImagesAutomatically(true);
            
            webview.getSettings().setJavaScriptEnabled(true);
            webview.setVerticalScrollBarEnabled(true);
            webview.setHorizontalScrollBarEnabled(true);
            webview.setScrollContainer(true);
            webview.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
            webview.loadDataWithBaseURL("http://portal.example/feed/"+post_url, content, mimeType, encoding, null);
	}

	
	/**
	 * Returning true after calling loadUrl keeps every clicked link inside this WebView instead of
	 * handing it to another app.
	 */
	private class MyBrowser extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
        public void onPageFinished(WebView view, String url) {
			try{
			// progressDialog is only created in onLoadResource, so this try also absorbs the case
			// where a page finishes while the dialog is still null.
			if(progressDialog.isShowing()){
				progressDialog.dismiss();}} catch(Exception exception){
				exception.printStackTrace();}
        }
        public void onLoadResource(WebView view, String url) {
    		// The null check means at most one dialog is created per fragment instance. The field
    		// is not cleared after dismissal, so later resource loads show no new dialog.
    		if(progressDialog == null) {
    			progressDialog = new ProgressDialog(getActivity());
    			progressDialog.setMessage("Loading...");
    			progressDialog.show();
    		}
        }
    }
	
	class getsinglePost extends AsyncTask<Void, Void, Void> {
		String URL;
		String responseString;

		@Override
		protected void onCancelled(Void result) {
			super.onCancelled(result);
		}
		

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Any encoding, protocol or I/O failure below is only printed. In that case getData is
			// skipped, content keeps its previous value, and onPostExecute still runs.
			MultipartEntity entity = new MultipartEntity(
					HttpMultipartMode.BROWSER_COMPATIBLE);
			try {
				entity.addPart("android_api", new StringBody("true"));
				entity.addPart("action", new StringBody("get_single_post"));
				entity.addPart("post_name", new StringBody(post_url));

				HttpPost httpPost = new HttpPost(
						"http://portal.example/feed/");
				httpPost.setEntity(entity);

				HttpClient httpClient = new DefaultHttpClient();

				HttpResponse response = httpClient.execute(httpPost);
				responseString = EntityUtils.toString(response.getEntity(),
						"UTF-8");

				// getData runs here on the worker thread, and AsyncTask makes the content it
				// writes visible to onPostExecute on the UI thread.
				getData(responseString);
				
				Log.d("---CDI-------fbnfk-------", "response = " + responseString +"end response");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		}

		/**
		 * Runs only if the task was not cancelled. It loads whatever content holds, which is null
		 * if no response has been parsed yet.
		 */
		@Override
		protected void onPostExecute(Void result) {
			
			Log.d("---CDI---", "starts here-----"+content+"    "+mimeType+"   "+encoding+"    "+post_url);
			
				
			startWebView(content);
				
			
			super.onPostExecute(result);
		}
	}
	
	public void getData(String data) {

		try {
			JSONObject obj = new JSONObject(data);
			// Only a "status" of exactly "true" replaces content, read from
			// data.post.post_content. Otherwise, or when any of those keys is missing, content
			// keeps its earlier value and the exception is just logged.
			if (obj.getString("status").equals("true")) {
				JSONObject post = obj.getJSONObject("data")
						.getJSONObject("post");
					 content = post
							.getString("post_content");
			}
			Log.d("---CDI---", "  "+content);

		} catch (JSONException e) {

			Log.e("---CDI---Feck", "" + e);
		}

	}
	@Override
	public void onResume() {
		// The receiver is registered here and unregistered in onPause, so it is active only while
		// the fragment is resumed.
		IntentFilter filter = new IntentFilter(
				ConnectivityManager.CONNECTIVITY_ACTION);
		getActivity().registerReceiver(networkReceiver, filter);
		super.onResume();
	}

	@Override
	public void onPause() {
		getActivity().unregisterReceiver(networkReceiver);
		// Cancelling here keeps onPostExecute from loading the WebView after the fragment has been
		// paused.
		if (getsinglePost != null && getsinglePost.getStatus() != AsyncTask.Status.FINISHED)
			getsinglePost.cancel(true); // If the thread is searching, cancel it
		super.onPause();
	}
}
