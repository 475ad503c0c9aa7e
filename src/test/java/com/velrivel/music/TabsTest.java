/*
 * Robolectric test of the launcher screen. launch() starts whichever activity the package's launch
 * intent names and expects it to be MusicpopTabs. The test checks the four tabs, the activities
 * held for the Search and Library tabs, and that the selected tab's background colour follows the
 * current tab.
 */
package com.velrivel.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.TabHost;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TabsTest {

	/** Launches the app as the launcher does: the start command of the README. */
	static MusicpopTabs launch() throws Exception {
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.velrivel.music");
		// The class comes from the launch intent, so the manifest decides what starts; any other
		// class fails the MusicpopTabs cast.
		Class<? extends Activity> type = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
		return (MusicpopTabs) Robolectric.buildActivity(type, launcher).setup().get();
	}

	static int backgroundColour(TabHost tabHost, int tab) {
		// Reads the top-left pixel of the tab's background, which must be a BitmapDrawable.
		return ((BitmapDrawable) tabHost.getTabWidget().getChildAt(tab).getBackground()).getBitmap().getPixel(0, 0);
	}

	@Test
	public void launcherShowsFourTabsAndMovesTheHighlight() throws Exception {
		MusicpopTabs tabs = launch();
		TabHost tabHost = tabs.getTabHost();
		assertEquals(4, tabHost.getTabWidget().getTabCount());
		assertTrue(tabs.getLocalActivityManager().getActivity("Search") instanceof MusicpopSongs_Activity);
		// Tab 0 is selected at launch, so its colour must differ from tab 1's.
		int selected = backgroundColour(tabHost, 0);
		int plain = backgroundColour(tabHost, 1);
		assertTrue(selected != plain);

		tabHost.setCurrentTab(2);
		assertEquals(plain, backgroundColour(tabHost, 0));
		assertEquals(selected, backgroundColour(tabHost, 2));
		assertTrue(tabs.getLocalActivityManager().getActivity("Library") instanceof MusicpopViewLibraryList);
		System.out.println("MusicpopTabs started with tabs: " + tabHost.getTabWidget().getTabCount());
	}
}
