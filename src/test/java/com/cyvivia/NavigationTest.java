/*
 * Robolectric tests of the Navigation activity's drawer and page switching, each starting a fresh
 * activity through Host.launch. They check the drawer's rows, which fragment frame_container shows
 * after a drawer click or a notification launch, and the action bar title. They also check whether
 * a notification's JSON message is saved or logged. frames drives the DrawerLayout's slide so that
 * its open or closed state settles before the assertions.
 */
package com.cyvivia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvivia.fragments.Aboutus;
import com.cyvivia.fragments.Contactus;
import com.cyvivia.fragments.DetailPage;
import com.cyvivia.fragments.Newsfeeds;
import com.cyvivia.myapp.R;
import com.cyvivia.navigation.Navigation;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

	/** Draws frames for a second, as Android does and Robolectric does not, so the drawer slides. */
	static void frames(DrawerLayout layout) {
		// Sixty 16 ms frames come to about one second, and each computeScroll advances the
		// drawer's slide before the looper moves the clock on.
		for (int i = 0; i < 60; i++) {
			layout.computeScroll();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
		}
	}

	@Test
	public void launchFillsTheDrawerAndShowsTheFirstCategory() {
		Navigation nav = Host.launch(null);
		ListView drawer = (ListView) nav.findViewById(R.id.slider_list);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < drawer.getCount(); i++) {
			rows.add(((TextView) drawer.getAdapter().getView(i, null, drawer)).getText().toString());
		}
		// The two database categories come first, followed by the two fixed rows.
		assertEquals(Arrays.asList("Latest News", "Sports", "Contact us", "About us"), rows);
		Fragment feed = Host.shown(nav);
		assertTrue(feed instanceof Newsfeeds);
		// The first category's cat_ID, 1, is what the feed fragment receives as its argument.
		assertEquals("1", feed.getArguments().getString("cat_ID"));
		assertEquals("Latest News", nav.getActionBar().getTitle());
	}

	@Test
	public void drawerTogglesFromHomeAndSwitchesCategory() {
		Navigation nav = Host.launch(null);
		DrawerLayout layout = (DrawerLayout) nav.findViewById(R.id.drawer_layout);
		ListView drawer = (ListView) nav.findViewById(R.id.slider_list);
		InputMethodManager imm = (InputMethodManager) nav.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		// The soft keyboard is shown first so the test can see that opening the drawer hides it.
		imm.showSoftInput(drawer, 0);
		RoboMenuItem home = new RoboMenuItem(android.R.id.home);
		nav.onOptionsItemSelected(home);
		frames(layout);
		assertTrue(layout.isDrawerOpen(drawer));
		// While the drawer is open the bar shows the app's title, and after it closes the title
		// goes back to the current category.
		assertEquals("News Reader", nav.getActionBar().getTitle());
		assertFalse(shadowOf(imm).isSoftInputVisible());
		nav.onOptionsItemSelected(home);
		frames(layout);
		assertFalse(layout.isDrawerOpen(drawer));
		assertEquals("Latest News", nav.getActionBar().getTitle());

		// Opening the drawer again and clicking position 1 (Sports) must switch the feed to cat_ID
		// 2 and close the drawer.
		nav.onOptionsItemSelected(home);
		frames(layout);
		shadowOf(drawer).performItemClick(1);
		frames(layout);
		Fragment feed = Host.shown(nav);
		assertTrue(feed instanceof Newsfeeds);
		assertEquals("2", feed.getArguments().getString("cat_ID"));
		assertFalse(layout.isDrawerOpen(drawer));
		assertEquals("Sports", nav.getActionBar().getTitle());
	}

	@Test
	public void contactAndAboutShowTheirPages() {
		Navigation nav = Host.launch(null);
		ListView drawer = (ListView) nav.findViewById(R.id.slider_list);
		// Positions 2 and 3 are the fixed rows after the two categories.
		shadowOf(drawer).performItemClick(2);
		Fragment page = Host.shown(nav);
		assertTrue(page instanceof Contactus);
		// The page's root view is a TextView holding the contact_text string.
		assertEquals(nav.getString(R.string.contact_text), ((TextView) page.getView()).getText().toString());
		assertEquals("Contact us", nav.getActionBar().getTitle());
		shadowOf(drawer).performItemClick(3);
		page = Host.shown(nav);
		assertTrue(page instanceof Aboutus);
		assertEquals(nav.getString(R.string.about_text), ((TextView) page.getView()).getText().toString());
		assertEquals("About us", nav.getActionBar().getTitle());
	}

	@Test
	public void notificationSavesThePostAndOpensItsPage() {
		// post_name in the message becomes both the saved msg preference and the DetailPage's
		// post_url, and the page is placed on the back stack.
		Navigation nav = Host.launch("{\"post_name\":\"home-side-wins-the-derby\"}");
		assertEquals("home-side-wins-the-derby", nav.getSharedPreferences("UserDetails", 0).getString("msg", null));
		Fragment page = Host.shown(nav);
		assertTrue(page instanceof DetailPage);
		assertEquals("home-side-wins-the-derby", page.getArguments().getString("post_url"));
		assertEquals(1, nav.getSupportFragmentManager().getBackStackEntryCount());
	}

	@Test
	public void notificationThatDoesNotParseIsLogged() {
		Navigation nav = Host.launch("not json");
		// A message that is not JSON is logged unchanged under this tag and nothing is saved, but
		// DetailPage still opens.
		assertEquals("not json", ShadowLog.getLogsForTag("---CDI-------notification").get(0).msg);
		assertNull(nav.getSharedPreferences("UserDetails", 0).getString("msg", null));
		assertTrue(Host.shown(nav) instanceof DetailPage);
	}
}
