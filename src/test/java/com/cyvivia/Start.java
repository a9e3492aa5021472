/*
 * Launches the app with a connection, as a notification carrying the msg system property when one
 * is given. It prints the action bar title and each drawer row's title. It then prints either
 * every feed post's title and date or the loaded post page's HTML.
 */
package com.cyvivia;

import android.net.NetworkInfo;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.cyvivia.adapters.NewsBean;
import com.cyvivia.myapp.R;
import com.cyvivia.navigation.Navigation;
import com.cyvivia.navigation.RowItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/**
 * Starts the app in its host, Robolectric, and prints what the screen shows. Not a test: the
 * README runs it by name, with -Dmsg='{"post_name":"..."}' for a notification's launch.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws InterruptedException {
		Host.network(NetworkInfo.State.CONNECTED);
		// Null when -Dmsg is not given, which gives a normal launch.
		String msg = System.getProperty("msg");
		Navigation nav = Host.launch(msg);
		System.out.println("== " + nav.getActionBar().getTitle());
		ListAdapter drawer = ((ListView) nav.findViewById(R.id.slider_list)).getAdapter();
		for (int i = 0; i < drawer.getCount(); i++) {
			System.out.println("drawer: " + ((RowItem) drawer.getItem(i)).getTitle());
		}
		// Without a message, the feed is shown and printed once its adapter exists. With one, the
		// run waits for DetailPage's WebView to be given data.
		if (msg == null) {
			ListView feed = (ListView) nav.findViewById(R.id.lv_newsfeed);
			Host.await(() -> feed.getAdapter() != null);
			for (int i = 0; i < feed.getCount(); i++) {
				NewsBean bean = (NewsBean) feed.getItemAtPosition(i);
				System.out.println("feed: " + bean.gettitle() + " (" + bean.getdate() + ")");
			}
		} else {
			Host.shown(nav);
			WebView web = (WebView) nav.findViewById(R.id.webview);
			Host.await(() -> Shadows.shadowOf(web).getLastLoadDataWithBaseURL() != null);
			System.out.println("post: " + Shadows.shadowOf(web).getLastLoadDataWithBaseURL().data);
		}
	}
}
