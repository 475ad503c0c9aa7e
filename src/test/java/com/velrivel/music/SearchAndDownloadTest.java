/*
 * Robolectric tests of the online side: the disclaimer that guards searching, searching the music
 * site, downloading a song into the Music folder, making a ringtone from a song not yet
 * downloaded, and the credit counter checked before playing. Before each test three 80-frame MP3s
 * go into a temporary folder that MusicSiteServer serves on localhost at its fixed port, and the
 * server is stopped afterwards. search() drives the search screen through to the result screen.
 * songPage() opens the download screen directly with the extras a result row sends.
 */
package com.velrivel.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import stubs.MusicSiteServer;

@RunWith(RobolectricTestRunner.class)
public class SearchAndDownloadTest {

	@Rule
	public TemporaryFolder site = new TemporaryFolder();
	/**
	 * Stopped in stopSite() after every test, which frees the fixed port for the next test's
	 * server.
	 */
	HttpServer server;

	@Before
	public void startSite() throws Exception {
		// The server matches every query word and lists files in name order, so the query love
		// yields Endless love and then Love Song; Other Tune matches nothing and is reached only
		// through its download link.
		Fixtures.mp3(new File(site.getRoot(), "Love Song.mp3"), 80);
		Fixtures.mp3(new File(site.getRoot(), "Endless love.mp3"), 80);
		Fixtures.mp3(new File(site.getRoot(), "Other Tune.mp3"), 80);
		server = MusicSiteServer.start(site.getRoot(), MusicSiteServer.PORT);
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	@After
	public void stopSite() {
		server.stop(0);
	}

	/**
	 * Pops the activity's next started intent, or null when it has started nothing more.
	 */
	static Intent next(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	/** Types the query, searches, and returns the result screen the search opened. */
	static Activity search(String query) {
		MusicpopSongs_Activity activity = Robolectric.buildActivity(MusicpopSongs_Activity.class).setup().get();
		((EditText) activity.findViewById(R.id.text1)).setText(query);
		activity.findViewById(R.id.searchbut).performClick();
		Fixtures.idle();
		Intent shown = next(activity);
		// The search screen can start other screens before the result, such as the disclaimer, so
		// intents are skipped until one names ResultofMusicAppSearch; if none does, the loop ends
		// at null.
		while (shown != null && !shown.getComponent().getClassName().endsWith("ResultofMusicAppSearch")) {
			shown = next(activity);
		}
		return Robolectric.buildActivity(ResultofMusicAppSearch.class, shown).setup().get();
	}

	static MusicpopDownloadView songPage(String name, String link) {
		// These are the same three extras that the result screen puts on the intent for a tapped
		// song, as searchListsTheMatchingSongsAndOpensTheTappedOne checks.
		Intent intent = new Intent().putExtra("screen_name", "Download").putExtra("songname", name)
				.putExtra("download_link", link);
		return Robolectric.buildActivity(MusicpopDownloadView.class, intent).setup().get();
	}

	@Test
	public void disclaimerIsAskedUntilAcceptedAndDeclineClosesSearch() {
		MusicpopSongs_Activity searchScreen = Robolectric.buildActivity(MusicpopSongs_Activity.class).setup().get();
		Intent asked = next(searchScreen);
		assertEquals(MusicpopDisclaimer.class.getName(), asked.getComponent().getClassName());

		MusicpopDisclaimer declined = Robolectric.buildActivity(MusicpopDisclaimer.class, asked).setup().get();
		declined.findViewById(R.id.cancel).performClick();
		// Robolectric does not hand a finished activity's result back to its caller, so the
		// decline's result code is passed to the search screen by hand.
		shadowOf(searchScreen).receiveResult(asked, shadowOf(declined).getResultCode(), null);
		assertTrue(searchScreen.isFinishing());

		MusicpopDisclaimer accepted = Robolectric.buildActivity(MusicpopDisclaimer.class, asked).setup().get();
		accepted.findViewById(R.id.ok).performClick();
		// Acceptance outlives both activities: a fresh search screen no longer starts the
		// disclaimer, so there is nothing to pop.
		MusicpopSongs_Activity again = Robolectric.buildActivity(MusicpopSongs_Activity.class).setup().get();
		assertNull(next(again));
	}

	@Test
	public void searchListsTheMatchingSongsAndOpensTheTappedOne() {
		Activity results = search("love");
		ListView list = (ListView) results.findViewById(R.id.listmovie);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Endless love", list.getAdapter().getItem(0));

		shadowOf(list).performItemClick(1);
		Intent page = next(results);
		assertEquals(MusicpopDownloadView.class.getName(), page.getComponent().getClassName());
		assertEquals("Love Song", page.getStringExtra("songname"));
		// The link is the server's href as written, with the space left raw; the credits test
		// expects the %20 form in the intent the player gets.
		assertEquals("http://localhost:" + MusicSiteServer.PORT + "/files/Love Song.mp3", page.getStringExtra("download_link"));
		assertNotNull(page.getStringExtra("screen_name"));
	}

	@Test
	public void searchWithNoMatchShowsNoResult() {
		Activity results = search("nothing here");
		assertTrue(results.isFinishing());
		// With no match the result screen closes and starts the search screen again; the toast
		// appears once a search screen is built from that intent.
		Intent back = next(results);
		Robolectric.buildActivity(MusicpopSongs_Activity.class, back).setup();
		assertEquals("No result found.Please try new search", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void searchWithEmptyTextAsksForAName() {
		MusicpopSongs_Activity activity = Robolectric.buildActivity(MusicpopSongs_Activity.class).setup().get();
		activity.findViewById(R.id.searchbut).performClick();
		assertEquals("Please enter song or a movie name to search", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void downloadLandsInMusicAndInTheDownloadsList() {
		MusicpopDownloadView page = songPage("Love Song", "http://localhost:" + MusicSiteServer.PORT + "/files/Love Song.mp3");
		page.findViewById(R.id.downloadbut).performClick();
		Fixtures.idle();
		File song = new File(Fixtures.folder("Music"), "Love Song.mp3");
		// The saved file must be exactly as long as the 80 frames the server sent.
		assertEquals(80 * Fixtures.FRAME, song.length());
		assertEquals("Download is completed", ShadowToast.getTextOfLatestToast());
		assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(song.getAbsolutePath()));
		NotificationManager notifications = (NotificationManager) page.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(0, shadowOf(notifications).size());

		// A second click is refused with a toast, because the file is already in Music.
		page.findViewById(R.id.downloadbut).performClick();
		assertEquals("Song is already downloaded", ShadowToast.getTextOfLatestToast());

		MusicpopDownloadSongs downloads = Robolectric.buildActivity(MusicpopDownloadSongs.class).setup().get();
		Fixtures.idle();
		ListView list = (ListView) downloads.findViewById(R.id.listmovie);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("Love Song.mp3", list.getAdapter().getItem(0));
	}

	@Test
	public void failedDownloadSaysSoAndLeavesNoFile() {
		// The server answers 404 for a file it does not have, and nothing may be left in Music,
		// not even part of a file.
		MusicpopDownloadView page = songPage("Missing", "http://localhost:" + MusicSiteServer.PORT + "/files/Missing.mp3");
		page.findViewById(R.id.downloadbut).performClick();
		Fixtures.idle();
		assertEquals("Sorry,Failed to download this song", ShadowToast.getTextOfLatestToast());
		assertFalse(new File(Fixtures.folder("Music"), "Missing.mp3").exists());
	}

	@Test
	public void makeRingtoneOnASongNotDownloadedDownloadsItThenOpensTheEditor() {
		MusicpopDownloadView page = songPage("Other Tune", "http://localhost:" + MusicSiteServer.PORT + "/files/Other Tune.mp3");
		page.findViewById(R.id.makeringtonebut).performClick();
		AlertDialog offer = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// The song is not in Music yet, so the button first offers a dialog; its positive button
		// downloads the song, and only then is the editor started on the saved file.
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Fixtures.idle();

		Intent editor = next(page);
		assertEquals("com.ringtone.EditRingtone", editor.getComponent().getClassName());
		assertEquals(Intent.ACTION_EDIT, editor.getAction());
		assertEquals(new File(Fixtures.folder("Music"), "Other Tune.mp3").getAbsolutePath(), editor.getData().toString());
	}

	@Test
	public void everyTenthUseShowsTheUpgradePromptAndNoPlays() {
		// Sets the counter kept in credtis_pref under credtis_used to 10; at that count the play
		// button shows the upgrade prompt instead of starting a player.
		RuntimeEnvironment.getApplication().getSharedPreferences("credtis_pref", Context.MODE_WORLD_READABLE).edit()
				.putInt("credtis_used", 10).commit();
		String link = "http://localhost:" + MusicSiteServer.PORT + "/files/Love Song.mp3";
		MusicpopDownloadView page = songPage("Love Song", link);
		page.findViewById(R.id.play_but).performClick();
		AlertDialog prompt = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("Upgrade", prompt.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		assertNull(next(page));

		// Declining the upgrade still plays: the link goes out as an ACTION_VIEW intent with the
		// space encoded as %20, and the counter rises from 10 to 11.
		prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Fixtures.idle();
		Intent player = next(page);
		assertEquals(Intent.ACTION_VIEW, player.getAction());
		assertEquals("http://localhost:" + MusicSiteServer.PORT + "/files/Love%20Song.mp3", player.getData().toString());
		assertEquals(11, page.getSharedPreferences("credtis_pref", Context.MODE_WORLD_READABLE).getInt("credtis_used", 0));
	}
}
