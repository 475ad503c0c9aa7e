/*
 * Robolectric tests of ringtone making: the EditRingtone editor, the song picker reached from the
 * tabs' options menu, and the ringtones tab's context menu for contacts, the default ringtone,
 * sharing and deleting. editor() opens an editor on a file, fills in start and end seconds and a
 * name, and presses save. ringtonesTab() uses it to cut a one-second ring.mp3 and then picks an
 * item on that tab's first row. Results are checked in the cut file's bytes, the contacts and
 * media rows, the system setting and toasts.
 */
package com.velrivel.music;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.ListView;
import com.ringtone.EditRingtone;
import com.ringtone.SelectContact;
import com.ringtone.SelectRingtone;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RingtonesTest {

	File song;

	@Before
	public void song() throws Exception {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		Fixtures.registerProviders();
		// 417 frames of 0.024 s: 10 s.
		song = Fixtures.mp3(new File(Fixtures.folder("Music"), "long song.mp3"), 417);
	}

	static android.content.ContentResolver resolver() {
		return RuntimeEnvironment.getApplication().getContentResolver();
	}

	static EditRingtone editor(File file, String start, String end, String name) {
		// The data is the bare absolute path parsed as a uri, with no file scheme; the picker and
		// download tests expect the editor intent's data in this same form.
		Intent edit = new Intent(Intent.ACTION_EDIT, Uri.parse(file.getAbsolutePath()));
		EditRingtone editor = Robolectric.buildActivity(EditRingtone.class, edit).setup().get();
		((EditText) editor.findViewById(R.id.starttext)).setText(start);
		((EditText) editor.findViewById(R.id.endtext)).setText(end);
		((EditText) editor.findViewById(R.id.filename)).setText(name);
		editor.findViewById(R.id.save).performClick();
		return editor;
	}

	@Test
	public void editorWritesTheFramesBetweenStartAndEnd() throws Exception {
		EditRingtone editor = editor(song, "2", "5", "cut");
		// The cut goes to the Ringtones folder under the typed name plus .mp3.
		File cut = new File(Fixtures.folder("Ringtones"), "cut.mp3");
		byte[] frames = Files.readAllBytes(cut.toPath());
		// Frames 84 (2.016 s) to 208 (4.992 s).
		assertEquals(125 * Fixtures.FRAME, frames.length);
		byte[] all = Files.readAllBytes(song.toPath());
		// The cut keeps the frames that begin at or after 2 s and before 5 s: frame 83 begins at
		// 1.992 s and frame 209 at 5.016 s, so frames 84 to 208 remain, 125 in all, and
		// copyOfRange's end index of 209 frames is exclusive.
		assertArrayEquals(Arrays.copyOfRange(all, 84 * Fixtures.FRAME, 209 * Fixtures.FRAME), frames);
		assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
		assertTrue(editor.isFinishing());
	}

	@Test
	public void editorRefusesAStartAfterTheEnd() {
		EditRingtone editor = editor(song, "5", "2", "backwards");
		assertFalse(new File(Fixtures.folder("Ringtones"), "backwards.mp3").exists());
		assertEquals("The start must be before the end.", ShadowToast.getTextOfLatestToast());
		assertFalse(editor.isFinishing());
	}

	@Test
	public void pickerFromTheOptionsMenuOpensTheEditorOnTheTappedSong() throws Exception {
		File other = Fixtures.mp3(new File(Fixtures.folder("Music"), "other.mp3"), 10);
		Fixtures.addSong(song, "Long", "Ann", "Blue");
		Fixtures.addSong(other, "Other", "Bob", "Red");
		// The picker is reached as a user would reach it, through the launched tabs screen's
		// ringtones menu item.
		Activity tabs = TabsTest.launch();
		shadowOf(tabs).clickMenuItem(R.id.ringtones);
		Intent pick = shadowOf(tabs).getNextStartedActivity();
		assertEquals("com.ringtone.SelectRingtone", pick.getComponent().getClassName());

		SelectRingtone picker = Robolectric.buildActivity(SelectRingtone.class, pick).setup().get();
		ListView rows = LibraryTest.list(picker);
		assertEquals(2, rows.getAdapter().getCount());
		// The picker lists the two songs with Other at row 1, and tapping it opens EditRingtone on
		// that song's path.
		shadowOf(rows).performItemClick(1);
		Intent edit = shadowOf(picker).getNextStartedActivity();
		assertEquals(EditRingtone.class.getName(), edit.getComponent().getClassName());
		assertEquals(other.getAbsolutePath(), edit.getData().toString());
	}

	/** The ringtones tab with one ringtone made by the editor, its row tapped and the item picked. */
	static MyRingtones ringtonesTab(File song, int item) {
		// Cuts 0 to 1 s of the song into Ringtones/ring.mp3 before the tab is built, so the
		// ringtone is already there when the tab first loads.
		editor(song, "0", "1", "ring");
		MyRingtones ringtones = Robolectric.buildActivity(MyRingtones.class).setup().get();
		Fixtures.chooseFromMenu(LibraryTest.list(ringtones), 0, item);
		return ringtones;
	}

	@Test
	public void assignToContactSetsThatContactsRingtone() {
		ContentValues contact = new ContentValues();
		contact.put(ContactsContract.Contacts.DISPLAY_NAME, "Zoe");
		Uri zoe = resolver().insert(ContactsContract.Contacts.CONTENT_URI, contact);
		// The same ContentValues is reused and put replaces the name, so the second insert is a
		// separate contact, Adam, with no ringtone.
		contact.put(ContactsContract.Contacts.DISPLAY_NAME, "Adam");
		resolver().insert(ContactsContract.Contacts.CONTENT_URI, contact);

		MyRingtones ringtones = ringtonesTab(song, R.string.context_menu_contact);
		Intent choose = shadowOf(ringtones).getNextStartedActivity();
		assertEquals("com.ringtone.SelectContact", choose.getComponent().getClassName());
		SelectContact contacts = Robolectric.buildActivity(SelectContact.class, choose).setup().get();
		ListView rows = LibraryTest.list(contacts);
		// Adam comes before Zoe in the picker, which puts Zoe at row 1 although she was inserted
		// first.
		assertEquals("Zoe", rows.getAdapter().getItem(1));
		shadowOf(rows).performItemClick(1);

		Cursor cursor = Fixtures.row(zoe, ContactsContract.Contacts.CUSTOM_RINGTONE);
		// Tapping a contact stores, in its custom_ringtone column, the uri that the tab put in the
		// picker's intent data.
		assertEquals(choose.getData().toString(), cursor.getString(0));
		assertEquals(contacts.getString(R.string.success_contact_ringtone), ShadowToast.getTextOfLatestToast());
		assertTrue(contacts.isFinishing());
	}

	@Test
	public void defaultRingtoneSetsTheSetting() {
		MyRingtones ringtones = ringtonesTab(song, R.string.context_menu_default_ringtone);
		String setting = Settings.System.getString(ringtones.getContentResolver(), Settings.System.RINGTONE);
		// The setting holds a media uri rather than a path; the _data column of that uri's row
		// must be the path of the ring.mp3 the editor wrote.
		Cursor row = Fixtures.row(Uri.parse(setting), "_data");
		assertEquals(new File(Fixtures.folder("Ringtones"), "ring.mp3").getAbsolutePath(), row.getString(0));
		assertEquals(ringtones.getString(R.string.default_ringtone_success_message), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void ringtonesTabListsSharesAndDeletes() throws Exception {
		// Written straight into the folder rather than through the editor, yet the tab lists it
		// beside the one ringtonesTab() makes.
		Fixtures.mp3(new File(Fixtures.folder("Ringtones"), "second.mp3"), 10);
		MyRingtones ringtones = ringtonesTab(song, R.string.share);
		ListView rows = (ListView) ringtones.findViewById(R.id.listmovie);
		assertEquals(2, rows.getAdapter().getCount());
		Intent chooser = shadowOf(ringtones).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());

		// The name in row 0 is read rather than assumed, because the test does not fix which of
		// the two ringtones sorts first.
		String first = (String) rows.getAdapter().getItem(0);
		Fixtures.chooseFromMenu(rows, 0, R.string.delete);
		File deleted = new File(Fixtures.folder("Ringtones"), first);
		assertFalse(deleted.exists());
		assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(deleted.getAbsolutePath()));
		assertEquals(1, rows.getAdapter().getCount());

		assertTrue(Fixtures.chooseByEqualTitle(ringtones, R.string.play));
		assertEquals("ringtones", shadowOf(ringtones).getNextStartedActivity().getStringExtra("screen"));
	}
}
