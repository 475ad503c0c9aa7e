/*
 * Shared helpers for the Robolectric tests. They write MP3 files that EditRingtone.cut can parse
 * into the folders the app builds under external storage, and give the shadow MediaPlayer a
 * duration for those files. They also drive list taps, context menus and dialogs the way a user
 * would, register MediaProviderStandIn for the media and contacts authorities, and add or read
 * MediaStore rows. Most UI helpers run the main looper afterwards, so the effects are visible to
 * the next assertion.
 */
package com.velrivel.music;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ListView;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import stubs.MediaProviderStandIn;

/** Test helpers: made-up MP3 files, the app's folders, the provider stand-in, the main looper. */
class Fixtures {

	/** Bytes of one MPEG 1 Layer III frame at 128 kbps and 48 kHz: 0.024 s. */
	static final int FRAME = 384;

	/** An MP3 of the given number of frames; each frame's body holds its index. */
	static File mp3(File file, int frames) throws IOException {
		// Creates the folder first, so a fresh test storage area works.
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		for (int k = 0; k < frames; k++) {
			byte[] frame = new byte[FRAME];
			// Every body byte holds the frame index mod 100, so the copied frames can be told
			// apart in cut output.
			java.util.Arrays.fill(frame, (byte) (k % 100));
			// The first four bytes are overwritten with the same header in every frame. The parsed
			// length is then FRAME, and frames follow each other with no gap.
			frame[0] = (byte) 0xFF;
			frame[1] = (byte) 0xFB;
			frame[2] = (byte) 0x94;
			frame[3] = 0x00;
			out.write(frame);
		}
		out.close();
		return file;
	}

	static File folder(String name) {
		// The same root and folder names the app code builds, so files written here are the ones
		// the screens list.
		return new File(Environment.getExternalStorageDirectory(), "Music_Search_and_Download/" + name);
	}

	static void idle() {
		// Runs main-looper tasks that are already due. The player's refresh reposts itself 100 ms
		// later, so this call returns.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets Robolectric's MediaPlayer play the file (the host's part). */
	static void playable(File file) {
		// A 10000 ms duration with no preparation delay, so prepare and start succeed at once.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()),
				new ShadowMediaPlayer.MediaInfo(10000, 0));
	}

	/** Taps the row, as a person does, and picks the item of the context menu that opens. */
	static void chooseFromMenu(ListView list, int row, int title) {
		// The tap is expected to open an AlertDialog. Its list items are matched by text against
		// the string resource.
		shadowOf(list).performItemClick(row);
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		ListView items = menu.getListView();
		String wanted = list.getResources().getString(title);
		for (int i = 0; i < items.getAdapter().getCount(); i++) {
			if (wanted.equals(items.getAdapter().getItem(i).toString())) {
				shadowOf(menu).clickOnItem(i);
				idle();
				return;
			}
		}
		// Fails the test when the dialog lacks the wanted entry, rather than silently tapping
		// nothing.
		throw new AssertionError("no menu item " + wanted);
	}

	/** Picks the context menu item by a title equal to the string's but another object, as a device may. */
	static boolean chooseByEqualTitle(Activity activity, int title) {
		// new String makes a different object with equal text, so a handler that compares titles
		// by reference would return false.
		return activity.onContextItemSelected(new RoboMenuItem().setTitle(new String(activity.getString(title))));
	}

	/** Presses the positive button of the latest dialog. */
	static void confirm() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	static void registerProviders() {
		// Both MediaStore and ContactsContract calls in the tests reach the same provider class.
		Robolectric.setupContentProvider(MediaProviderStandIn.class, "media");
		Robolectric.setupContentProvider(MediaProviderStandIn.class, "com.android.contacts");
	}

	/** The first row the uri names, at the one column. */
	static android.database.Cursor row(Uri uri, String column) {
		android.database.Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver()
				.query(uri, new String[] { column }, null, null, null);
		// The cursor is left on the first row, or past the end if the query is empty. The caller
		// closes it.
		cursor.moveToFirst();
		return cursor;
	}

	/** A MediaStore music row for the file, made as the media scanner would. */
	static Uri addSong(File file, String title, String artist, String album) {
		ContentValues values = new ContentValues();
		values.put(MediaStore.Audio.Media.DATA, file.getAbsolutePath());
		values.put(MediaStore.Audio.Media.TITLE, title);
		values.put(MediaStore.Audio.Media.ARTIST, artist);
		values.put(MediaStore.Audio.Media.ALBUM, album);
		// IS_MUSIC 1 makes the row pass the player's "allsongs" filter, IS_MUSIC != 0.
		values.put(MediaStore.Audio.Media.IS_MUSIC, 1);
		return RuntimeEnvironment.getApplication().getContentResolver()
				.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
	}
}
