/*
 * Runs the feed and post-page tests against a local portal stub that is started once per class,
 * with Host setting the network state before launch. feedOf and Host.await poll the main looper
 * until a fetch has installed an adapter, so the tests compare adapter instances to tell that a
 * load has finished. The tests cover the first page, swipe refresh, paging to the end, an unknown
 * category, the disconnected toasts and the post page's WebView content.
 */
package com.cyvivia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.sqlite.SQLiteDatabase;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.cyvivia.database.DB_queries;
import com.cyvivia.fragments.DetailPage;
import com.cyvivia.myapp.R;
import com.cyvivia.navigation.Navigation;
import com.rajpal.widget.LoadMoreListView;

import java.io.IOException;
import java.net.Socket;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

/** The feed and post pages, which talk to the portal, here stubs/portal.py on this machine. */
@RunWith(RobolectricTestRunner.class)
public class PortalTest {

	private static Process portal;

	@BeforeClass
	public static void startPortal() throws Exception {
		portal = new ProcessBuilder("python3", "stubs/portal.py").inheritIO().start();
		// Tries port 80 on localhost up to 100 times, 100 ms apart, which is about ten seconds. A
		// connect that succeeds means the stub is listening.
		for (int i = 0; i < 100; i++) {
			try (Socket socket = new Socket("127.0.0.1", 80)) {
				return;
			} catch (IOException notYet) {
				Thread.sleep(100);
			}
		}
	}

	@AfterClass
	public static void stopPortal() {
		portal.destroy();
	}

	static LoadMoreListView feedOf(Navigation nav) throws InterruptedException {
		LoadMoreListView feed = (LoadMoreListView) nav.findViewById(R.id.lv_newsfeed);
		// The feed list has no adapter until the first fetch returns, so a non-null adapter marks
		// the load as done.
		Host.await(() -> feed.getAdapter() != null);
		return feed;
	}

	static String row(LoadMoreListView feed, int position) {
		View row = feed.getAdapter().getView(position, null, feed);
		// Joins a row's title and date with " | " so one assertion checks both fields of a
		// NewsAdapter row.
		return ((TextView) row.findViewById(R.id.title)).getText() + " | " + ((TextView) row.findViewById(R.id.date)).getText();
	}

	@Test
	public void feedListsTheCategoryPostsAndRefreshesOnSwipe() throws Exception {
		Host.network(NetworkInfo.State.CONNECTED);
		LoadMoreListView feed = feedOf(Host.launch(null));
		assertEquals(2, feed.getCount());
		assertEquals("City council opens the new library | 2026-12-14", row(feed, 0));
		assertEquals("Rail line to reopen in spring | 2026-12-12", row(feed, 1));

		SwipeRefreshLayout swipe = (SwipeRefreshLayout) feed.getParent();
		ListAdapter first = feed.getAdapter();
		swipe.setRefreshing(true);
		// The refresh listener is read from SwipeRefreshLayout's private field and called
		// directly, as a user's swipe would trigger it.
		ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
		// A refresh installs a new adapter, so waiting for a different instance waits for the
		// refetch. The refreshing indicator must then be turned off.
		Host.await(() -> feed.getAdapter() != first);
		assertNotSame(first, feed.getAdapter());
		assertEquals(2, feed.getCount());
		assertFalse(swipe.isRefreshing());
	}

	@Test
	public void unknownCategoryGivesAnEmptyFeed() throws Exception {
		SQLiteDatabase db = new DB_queries(RuntimeEnvironment.getApplication()).getWritableDatabase();
		// Rewriting every cat_ID to 99 gives the first category an id the stub has no posts for,
		// so the feed loads but stays empty.
		db.execSQL("UPDATE categories SET cat_ID = ?", new Object[] { "99" });
		Host.network(NetworkInfo.State.CONNECTED);
		assertEquals(0, feedOf(Host.launch(null)).getCount());
	}

	@Test
	public void disconnectedFeedAsksForInternet() {
		Host.network(NetworkInfo.State.DISCONNECTED);
		Navigation nav = Host.launch(null);
		assertEquals("Please Connect to Internet", ShadowToast.getTextOfLatestToast());
		// With no connection, the list is never given an adapter.
		assertNull(((LoadMoreListView) nav.findViewById(R.id.lv_newsfeed)).getAdapter());
	}

	@Test
	public void scrollingToTheEndLoadsTheNextPageUntilNoMorePosts() throws Exception {
		Host.network(NetworkInfo.State.CONNECTED);
		LoadMoreListView feed = feedOf(Host.launch(null));
		ListAdapter first = feed.getAdapter();
		// The scroll state must leave IDLE before onScroll, otherwise LoadMoreListView treats the
		// call as a layout pass. Here 0 + 2 >= 2 means the last row is visible.
		feed.onScrollStateChanged(feed, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
		feed.onScroll(feed, 0, 2, 2);
		feed.onScrollStateChanged(feed, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		Host.await(() -> feed.getAdapter() != first);
		assertEquals(3, feed.getCount());
		assertEquals("Market square gets new lights | 2026-12-10", row(feed, 2));
		assertNull(ShadowToast.getTextOfLatestToast());
		feed.onScrollStateChanged(feed, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
		feed.onScroll(feed, 0, 3, 3);
		feed.onScrollStateChanged(feed, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// Scrolling to the end of the three rows asks for a further page. The stub has none, and
		// the feed answers with this toast.
		assertEquals("No more posts.", ShadowToast.getTextOfLatestToast());

		ListAdapter more = feed.getAdapter();
		ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(feed.getParent(), "mListener").onRefresh();
		Host.await(() -> feed.getAdapter() != more);
		// A refresh after paging goes back to the first page's two posts.
		assertEquals(2, feed.getCount());
	}

	@Test
	public void tappingAPostOpensItsPage() throws Exception {
		Host.network(NetworkInfo.State.CONNECTED);
		Navigation nav = Host.launch(null);
		shadowOf(feedOf(nav)).performItemClick(1);
		Fragment page = Host.shown(nav);
		assertTrue(page instanceof DetailPage);
		// Position 1 is the second post, so its post_url reaches DetailPage as the argument and
		// the page is pushed onto the back stack.
		assertEquals("rail-line-to-reopen-in-spring", page.getArguments().getString("post_url"));
		assertEquals(1, nav.getSupportFragmentManager().getBackStackEntryCount());
	}

	@Test
	public void postPageLoadsItsContentOnlyWhenConnected() throws Exception {
		Host.network(NetworkInfo.State.DISCONNECTED);
		Navigation nav = Host.launch("{\"post_name\":\"home-side-wins-the-derby\"}");
		Host.shown(nav);
		WebView web = (WebView) nav.findViewById(R.id.webview);
		assertEquals("Please Connect to Internet", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(web).getLastLoadDataWithBaseURL());

		Host.network(NetworkInfo.State.CONNECTED);
		// The CONNECTED broadcast alone, with no new launch, gets the already open page to load
		// its post.
		Host.await(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
		ShadowWebView.LoadDataWithBaseURL page = shadowOf(web).getLastLoadDataWithBaseURL();
		assertEquals("<h1>Home side wins the derby</h1><p>A late goal settled the match 2-1.</p>", page.data);
		assertEquals("http://portal.example/feed/home-side-wins-the-derby", page.baseUrl);
		// The post is loaded as UTF-8 HTML with the post's feed URL as its base, so relative links
		// in it resolve against that address.
		assertEquals("UTF-8", page.encoding);
	}
}
