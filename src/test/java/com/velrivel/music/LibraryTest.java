/*
 * Robolectric tests of the library screens over three songs that songs() writes into the Library
 * folder and registers before each test. Each test builds one screen, reads its rows through
 * list(), and drives it with taps and context-menu choices. It then checks the intents started,
 * the tags in the file, the file's removal and what the player plays. AsyncTask work runs on the
 * calling thread, so results are ready for the next assertion.
 */
package com.velrivel.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import com.mpatric.mp3agic.ID3v2;
import com.mpatric.mp3agic.Mp3File;
import java.io.File;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LibraryTest {

	/**
	 * Reset by songs() before every test; each is a 40-frame file made by Fixtures.mp3.
	 */
	File first, second, third;

	@Before
	public void songs() throws Exception {
		// Every AsyncTask's background work then runs at once on the calling thread, so assertions
		// can follow a tap directly.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		Fixtures.registerProviders();
		File music = new File(Fixtures.folder("Library").getPath());
		first = Fixtures.mp3(new File(music, "first.mp3"), 40);
		second = Fixtures.mp3(new File(music, "second.mp3"), 40);
		third = Fixtures.mp3(new File(music, "third.mp3"), 40);
		// This gives two artists (Ann with First and Third, Bob with Second) and two albums (Blue
		// with First, Red with Second and Third); the grouping tests below count on exactly this
		// split.
		Fixtures.addSong(first, "First", "Ann", "Blue");
		Fixtures.addSong(second, "Second", "Bob", "Red");
		Fixtures.addSong(third, "Third", "Ann", "Red");
	}

	/**
	 * Shared with RingtonesTest: every list screen here shows its rows in R.id.listmovie, and
	 * Fixtures.idle() runs before the view is looked up.
	 */
	static ListView list(Activity activity) {
		Fixtures.idle();
		return (ListView) activity.findViewById(R.id.listmovie);
	}

	@Test
	public void libraryRowsOpenTheirScreens() {
		MusicpopViewLibraryList library = Robolectric.buildActivity(MusicpopViewLibraryList.class).setup().get();
		ListView rows = list(library);
		Class<?>[] screens = { MusicpopSongList.class, MusicpopSongListByArtist.class, MusicpopSongsByAlbum.class,
				MusicpopSongsListFavorite.class };
		// Rows 0 to 3 open the screens in array order; getNextStartedActivity removes the intent
		// it returns, so each pass checks only its own click.
		for (int i = 0; i < screens.length; i++) {
			shadowOf(rows).performItemClick(i);
			assertEquals(screens[i].getName(), shadowOf(library).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void allSongsListsMusicAndEditTagsWritesThemIntoTheFile() throws Exception {
		MusicpopSongList allSongs = Robolectric.buildActivity(MusicpopSongList.class).setup().get();
		ListView rows = list(allSongs);
		assertEquals(3, rows.getAdapter().getCount());

		// Row 1 is Second: the tag read back below comes from second.mp3.
		Fixtures.chooseFromMenu(rows, 1, R.string.Edit_tags);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The dialog's view is a LinearLayout whose children 1 and 3 are the artist and album
		// fields the test fills.
		LinearLayout fields = (LinearLayout) shadowOf(dialog).getView();
		((EditText) fields.getChildAt(1)).setText("New Artist");
		((EditText) fields.getChildAt(3)).setText("New Album");
		Fixtures.confirm();

		assertEquals(allSongs.getString(R.string.update_tags), ShadowToast.getTextOfLatestToast());
		// Reads the tag from the file on disk with mp3agic, so the edit must reach the MP3 itself,
		// not only the list.
		ID3v2 tag = new Mp3File(second).getId3v2Tag();
		assertEquals("New Artist", tag.getArtist());
		assertEquals("New Album", tag.getAlbum());
	}

	@Test
	public void allSongsPlaysAndDeleteRemovesTheFileAndTheRow() {
		MusicpopSongList allSongs = Robolectric.buildActivity(MusicpopSongList.class).setup().get();
		ListView rows = list(allSongs);
		Fixtures.playable(third);
		Fixtures.chooseFromMenu(rows, 2, R.string.play);
		DownloadsTest.assertPlaying(third, Robolectric.buildActivity(CreatingmusicPlayer.class,
				shadowOf(allSongs).getNextStartedActivity()).setup().get());

		// Deleting row 0, which is first, must remove the file, pass its path to the media scanner
		// and shrink the open list from 3 rows to 2.
		Fixtures.chooseFromMenu(rows, 0, R.string.delete);
		Fixtures.confirm();
		assertFalse(first.exists());
		assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(first.getAbsolutePath()));
		assertEquals(2, rows.getAdapter().getCount());

		assertTrue(Fixtures.chooseByEqualTitle(allSongs, R.string.play));
		assertEquals("allsongs", shadowOf(allSongs).getNextStartedActivity().getStringExtra("screen"));
	}

	@Test
	public void artistsGroupSongsAndATapListsThatArtistsSongs() {
		MusicpopSongListByArtist artists = Robolectric.buildActivity(MusicpopSongListByArtist.class).setup().get();
		ListView rows = list(artists);
		assertEquals(2, rows.getAdapter().getCount());
		assertEquals("Ann", rows.getAdapter().getItem(0));

		shadowOf(rows).performItemClick(0);
		Intent group = shadowOf(artists).getNextStartedActivity();
		// Tapping Ann opens MusicpopSongFiles on her two songs, First then Third.
		ListView songs = list(Robolectric.buildActivity(MusicpopSongFiles.class, group).setup().get());
		assertEquals(2, songs.getAdapter().getCount());
		assertEquals("Third", songs.getAdapter().getItem(1));
	}

	@Test
	public void albumsGroupSongsAndThePlayerPlaysTheTappedOneWithinTheGroup() {
		MusicpopSongsByAlbum albums = Robolectric.buildActivity(MusicpopSongsByAlbum.class).setup().get();
		ListView rows = list(albums);
		assertEquals(2, rows.getAdapter().getCount());
		assertEquals("Red", rows.getAdapter().getItem(1));

		shadowOf(rows).performItemClick(1);
		MusicpopSongFiles red = Robolectric.buildActivity(MusicpopSongFiles.class,
				shadowOf(albums).getNextStartedActivity()).setup().get();
		ListView songs = list(red);
		assertEquals("Second", songs.getAdapter().getItem(0));

		Fixtures.playable(second);
		Fixtures.playable(third);
		// Tapping index 1 plays Third; btnNext then steps to Second, the only other song on Red,
		// so next stays within the tapped group rather than the whole library.
		shadowOf(songs).performItemClick(1);
		CreatingmusicPlayer player = Robolectric.buildActivity(CreatingmusicPlayer.class,
				shadowOf(red).getNextStartedActivity()).setup().get();
		DownloadsTest.assertPlaying(third, player);
		player.findViewById(R.id.btnNext).performClick();
		DownloadsTest.assertPlaying(second, player);
	}
}
