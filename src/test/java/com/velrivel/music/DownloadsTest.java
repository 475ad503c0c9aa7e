/*
 * Robolectric tests for the downloads tab, the favourites list, the player and the back-key
 * prompt. Setup makes every AsyncTask run inline. It then writes two 40-frame MP3s, alpha and
 * beta, into the app's Music folder, so each test starts with two downloads. Most steps go through
 * Fixtures, which taps rows, picks context menu items, confirms dialogs and runs the main looper.
 */
package com.velrivel.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import java.io.File;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class DownloadsTest {

	File alpha, beta;

	@Before
	public void downloads() throws Exception {
		// Running AsyncTask work on the calling thread means each screen's background loading is
		// finished before the next assertion.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		alpha = Fixtures.mp3(new File(Fixtures.folder("Music"), "alpha.mp3"), 40);
		beta = Fixtures.mp3(new File(Fixtures.folder("Music"), "beta.mp3"), 40);
	}

	static int favourites() {
		// Opens its own connection on the application context, so the count comes from the
		// database itself rather than from a screen's state.
		DownloandDatabase db = new DownloandDatabase(RuntimeEnvironment.getApplication()).open();
		Cursor cursor = db.retrievefav();
		int count = cursor.getCount();
		cursor.close();
		db.close();
		return count;
	}

	static void assertPlaying(File song, CreatingmusicPlayer player) {
		// The shadow records the data source passed to setDataSource, so this checks which file
		// playSong loaded.
		assertEquals(DataSource.toDataSource(song.getAbsolutePath()), shadowOf(player.mp).getDataSource());
		assertTrue(player.mp.isPlaying());
	}

	@Test
	public void downloadsTabAddsToFavouritesDeletesAndPlays() {
		MusicpopDownloadSongs downloads = Robolectric.buildActivity(MusicpopDownloadSongs.class).setup().get();
		ListView rows = LibraryTest.list(downloads);
		assertEquals(2, rows.getAdapter().getCount());
		// The folder listing has no fixed order, so the test finds alpha's row instead of assuming
		// it comes first.
		int alphaRow = rows.getAdapter().getItem(0).equals("alpha.mp3") ? 0 : 1;

		Fixtures.chooseFromMenu(rows, alphaRow, R.string.add_fav);
		assertEquals(1, favourites());

		Fixtures.chooseFromMenu(rows, alphaRow, R.string.play);
		Intent play = shadowOf(downloads).getNextStartedActivity();
		assertEquals("download", play.getStringExtra("screen"));
		// The player rebuilds the same folder listing, so the tapped row number is passed through
		// as songIndex.
		assertEquals(alphaRow, play.getIntExtra("songIndex", -1));

		Fixtures.chooseFromMenu(rows, alphaRow, R.string.delete);
		Fixtures.confirm();
		assertFalse(alpha.exists());
		// The deletion is reported to the media scanner under the same path.
		assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(alpha.getAbsolutePath()));
		// Deleting the file also removes its favourite row, and the list shrinks to beta alone.
		assertEquals(0, favourites());
		assertEquals(1, rows.getAdapter().getCount());
		assertEquals("beta.mp3", rows.getAdapter().getItem(0));

		// A menu item whose title is an equal but separate String must still be handled.
		assertTrue(Fixtures.chooseByEqualTitle(downloads, R.string.play));
		assertEquals("download", shadowOf(downloads).getNextStartedActivity().getStringExtra("screen"));
	}

	@Test
	public void favouritesListPlaysAndRemoves() {
		DownloandDatabase db = new DownloandDatabase(RuntimeEnvironment.getApplication()).open();
		// A row flagged 1 for beta, so the favourites screen lists it.
		db.insertdownload("beta.mp3", "http://localhost/beta.mp3", 1);
		db.close();
		MusicpopSongsListFavorite favourites = Robolectric.buildActivity(MusicpopSongsListFavorite.class).setup().get();
		ListView rows = LibraryTest.list(favourites);
		assertEquals(1, rows.getAdapter().getCount());

		Fixtures.chooseFromMenu(rows, 0, R.string.play);
		// Registered before the player is built, because onCreate prepares and starts the song at
		// once.
		Fixtures.playable(beta);
		CreatingmusicPlayer player = Robolectric.buildActivity(CreatingmusicPlayer.class,
				shadowOf(favourites).getNextStartedActivity()).setup().get();
		assertPlaying(beta, player);

		Fixtures.chooseFromMenu(rows, 0, R.string.remove_fav);
		assertEquals(0, favourites());
		assertEquals(0, rows.getAdapter().getCount());
		// When the last favourite is removed, the empty message is shown in place of the list.
		assertEquals(favourites.getString(R.string.empty_fav), ((TextView) favourites.findViewById(R.id.emptylist)).getText());
	}

	@Test
	public void playerPlaysTheTappedItemAndMovesNextAndPrevious() {
		// The same listing the player rebuilds for "download", so names[1] is the song at
		// songIndex 1.
		String[] names = Fixtures.folder("Music").list();
		File music = Fixtures.folder("Music");
		Fixtures.playable(alpha);
		Fixtures.playable(beta);
		Intent intent = new Intent().putExtra("screen", "download").putExtra("songIndex", 1);
		CreatingmusicPlayer player = Robolectric.buildActivity(CreatingmusicPlayer.class, intent).setup().get();
		// Runs the first progress refresh. The label then reads "0:10" for the 10000 ms duration
		// given in Fixtures.playable.
		Fixtures.idle();
		assertPlaying(new File(music, names[1]), player);
		assertEquals(names[1], ((TextView) player.findViewById(R.id.songTitle)).getText().toString());
		assertEquals("0:10", ((TextView) player.findViewById(R.id.songTotalDurationLabel)).getText().toString());

		// With two songs, next from index 1 wraps to 0, and previous goes back to 1.
		player.findViewById(R.id.btnNext).performClick();
		assertPlaying(new File(music, names[0]), player);
		player.findViewById(R.id.btnPrevious).performClick();
		assertPlaying(new File(music, names[1]), player);

		// The song is already playing, so this tap pauses it.
		player.findViewById(R.id.btnPlay).performClick();
		assertFalse(player.mp.isPlaying());
		SeekBar seekBar = (SeekBar) player.findViewById(R.id.songProgressBar);
		seekBar.setProgress(50);
		// Progress 50 out of the bar's 100 on a 10000 ms song seeks to 5000 ms.
		player.onStopTrackingTouch(seekBar);
		Fixtures.idle();
		assertEquals(5000, player.mp.getCurrentPosition());
	}

	@Test
	public void backAsksBeforeLeaving() {
		MusicpopDownloadSongs downloads = Robolectric.buildActivity(MusicpopDownloadSongs.class).setup().get();
		// The back key alone leaves the screen open. Only the positive button of the dialog it
		// shows makes it finish.
		downloads.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(downloads.isFinishing());
		Fixtures.confirm();
		assertTrue(downloads.isFinishing());
	}
}
