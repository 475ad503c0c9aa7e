/*
 * Lists the files in the app's external "Music_Search_and_Download/Ringtones" folder and lets the
 * user act on a tapped file through a context menu: play, edit, delete, set as default ringtone,
 * assign to a contact or share. LoadAppList reads the folder names into model off the main thread,
 * then builds the CustomAdapter over that same list. A row tap records the row's index, name and
 * full path in fields that every menu action reads, highlights the row and opens the menu. The
 * default-ringtone and contact actions look the file up in MediaStore by its path to get a content
 * URI. A successful edit returns its result to this activity's caller and closes it.
 */
package com.velrivel.music;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

public class MyRingtones extends Activity {

	ListView listAdd;
	TextView emptylist, screen;
	private static final int REQUEST_CODE_EDIT = 1;
	private static final int REQUEST_CODE_CHOOSE_CONTACT = 2;
	private boolean mWasGetContentIntent;
	CheckBox check;
	CheckBox selectall;
	static int flag = 0;
	CustomAdapter adapter;
	/**
	 * Shared backing list: filled by LoadAppList, drawn by CustomAdapter.getView and shrunk by
	 * deleteRingtone. The adapter is only built over it in onPostExecute, after filling ends.
	 */
	ArrayList<String> model = new ArrayList<String>();
	public Uri GENRES_URI = MediaStore.Audio.Genres.EXTERNAL_CONTENT_URI;
	String songFilePath = "";
	String songname = "";
	public String mGenre = "";
	Button restore;
	ImageView refresh;
	/**
	 * Index of the last tapped row; playRingtone passes it on and deleteRingtone removes that
	 * entry.
	 */
	int pos;

	/**
	 * Called when the activity is first created.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.downloadsongs);
		listAdd = (ListView) findViewById(R.id.listmovie);
		emptylist = (TextView) findViewById(R.id.emptylist);
		screen = (TextView) findViewById(R.id.screen_name);
		screen.setText(getIntent().getStringExtra("screen_name"));

		listAdd.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Every context-menu action reads pos, songname and songFilePath rather than the
				// menu item, so these must be set before the menu opens.
				pos =position;
				adapter.setSelectedPosition(position);
				songname = listAdd.getItemAtPosition(position).toString();
				// A plain file path, e.g.
				// "<storage>/Music_Search_and_Download/Ringtones/ring.mp3".
				songFilePath = Environment.getExternalStorageDirectory()
						.getAbsolutePath()
						+ "/Music_Search_and_Download/Ringtones/"
						+ listAdd.getItemAtPosition(position);
				// Registering here and then calling showContextMenu opens the menu on a plain tap;
				// onCreateContextMenu builds the items each time.
				registerForContextMenu(listAdd);
				view.showContextMenu();
			}
		});
		// adapter stays null until this task's onPostExecute, and the list has no rows to tap
		// before then.
		new LoadAppList().execute((Void[]) null);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		menu.setHeaderTitle(getResources().getString(R.string.select_option));
		// All six items share group 0, the list view's id and order 0. onContextItemSelected must
		// therefore tell them apart by title, and the id it passes to each action is always the
		// list view's id.
		menu.add(0, v.getId(), 0,
				getResources().getString(R.string.play));
		menu.add(0, v.getId(), 0,
				getResources().getString(R.string.Edit_ringtone));
		menu.add(0, v.getId(), 0,
				getResources().getString(R.string.delete));
		menu.add(
				0,
				v.getId(),
				0,
				getResources()
						.getString(R.string.context_menu_default_ringtone));
		menu.add(0, v.getId(), 0,
				getResources().getString(R.string.context_menu_contact));
		menu.add(0, v.getId(), 0,
				getResources().getString(R.string.share));
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		if (item.getTitle().toString().equals(getResources().getString(
				R.string.play))) {
			playRingtone(item.getItemId());
		} else if (item.getTitle().toString().equals(getResources().getString(
				R.string.Edit_ringtone))) {
			editRingtone(item.getItemId());
		} else if (item.getTitle().toString().equals(getResources().getString(
				R.string.delete))) {
			deleteRingtone(item.getItemId());
		} else if (item.getTitle().toString().equals(getResources().getString(
				R.string.context_menu_default_ringtone))) {

			setDefaultRingtone(item.getItemId());
		} else if (item.getTitle().toString().equals(getResources().getString(
				R.string.context_menu_contact))) {
			assignToContact(item.getItemId());
		} else if (item.getTitle().toString().equals(getResources().getString(
				R.string.share))) {
			shareRingtone(item.getItemId());
		} else {
			// Unrecognised titles return false so other handlers may process the item.
			return false;
		}
		return true;
	}

	public void editRingtone(int id) {

		String dirName = Environment.getExternalStorageDirectory()
				.getAbsolutePath()
				+ "/Music_Search_and_Download/Ringtones";
		File file = new File(dirName);
		// Makes sure the Ringtones folder exists before the editor is started on a file in it.
		if (!file.exists()) {
			Log.d("PhoneGapLog", "prince directory " + dirName + " created");
			file.mkdirs();
		}
		try {
			// The editor is addressed by explicit class name, so only that component receives this
			// intent.
			Intent intent = new Intent(Intent.ACTION_EDIT, Uri
					.parse(songFilePath));

			intent.putExtra("was_get_content_intent", mWasGetContentIntent);
			intent.setClassName("com.velrivel.music",
					"com.ringtone.EditRingtone");
			startActivityForResult(intent, REQUEST_CODE_EDIT);
		} catch (Exception e) {
			// A failure to start the editor is only logged; the user sees nothing.
			Log.e("ringtone", "Couldn't start editor");
		}

	}

	public void shareRingtone(int id) {
		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("audio/*");

		share.putExtra(Intent.EXTRA_STREAM, Uri.parse("file:///"
				+ songFilePath));

		// A chooser lets the user pick which app receives the file URI.
		startActivity(Intent.createChooser(share, "Share Sound File"));
	}

	public void setDefaultRingtone(int id) {
		Uri newUri = null;
		Cursor query = null;
		try {

			String[] projection = new String[] { MediaStore.Audio.Media._ID };

			String where = MediaStore.Audio.Media.DATA + " LIKE ?";

			// The path is wrapped in % on both sides, so any DATA value containing it matches; for
			// "/x/ring.mp3", "/x/ring.mp3" and "/y/x/ring.mp3" both qualify, and only the first
			// row returned is used.
			String args[] = new String[] { "%" + songFilePath + "%" };
			query = getContentResolver().query(
					MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection,
					where, args, null);

			// A file MediaStore has not indexed matches nothing, so the ringtone is left unchanged
			// and no toast appears.
			if (query != null && query.getCount() > 0) {
				query.moveToFirst();

				String songId = query.getString(0);

				Uri audioUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;

				// Builds the item's content URI from the collection URI and the row id, e.g.
				// ".../audio/media" + "/" + "42".
				newUri = Uri.parse(audioUri.toString() + "/" + songId);

				RingtoneManager.setActualDefaultRingtoneUri(MyRingtones.this,
						RingtoneManager.TYPE_RINGTONE, newUri);

				Log.d("", "ringtone changed");
				Toast.makeText(
						this,
						R.string.default_ringtone_success_message,
						Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			Log.d("", "" + e);
		} finally {
			// The cursor is closed on every path, including when the query or the ringtone change
			// throws.
			if (query != null)
				query.close();
		}

	}

	public void assignToContact(int id) {
		String songContentUri = null;
		Cursor query = null;
		try {
			String[] projection = new String[] { MediaStore.Audio.Media._ID };

			String where = MediaStore.Audio.Media.DATA + " LIKE ?";

			String args[] = new String[] { "%" + songFilePath + "%" };

			Uri audioUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
			query = getContentResolver().query(audioUri,
					projection, where, args, null);
			if (query != null && query.getCount() > 0) {
				query.moveToFirst();
				String songId = query.getString(0);

				// Same path lookup as setDefaultRingtone, but the resulting content URI is handed
				// to the contact picker instead.
				songContentUri = audioUri.toString() + "/" + songId;
				try {
					Intent intent = new Intent(Intent.ACTION_EDIT,
							Uri.parse(songContentUri));
					intent.setClassName("com.velrivel.music",
							"com.ringtone.SelectContact");
					// onActivityResult acts only on REQUEST_CODE_EDIT, so this screen's result is
					// not processed here.
					startActivityForResult(intent, REQUEST_CODE_CHOOSE_CONTACT);
				} catch (Exception e) {

					Log.e("ringtone", "Couldn't open Choose Contact window");
				}
			}
		} catch (Exception e) {
		} finally {
			if (query != null)
				query.close();
		}

	}

	public void playRingtone(int id) {
		Intent intnew = new Intent(MyRingtones.this, CreatingmusicPlayer.class);
		intnew.putExtra("screen", "ringtones");
		// The player gets the row position in this list, not a path.
		intnew.putExtra("songIndex", pos);
		startActivity(intnew);
	}

	public void deleteRingtone(int id) {
		String path = Environment.getExternalStorageDirectory()
				.getAbsolutePath()
				+ "/Music_Search_and_Download/Ringtones/";
		File file = new File(path, songname);
		// A ringtone that could not be deleted keeps its row.
		boolean deleted = file.delete();
		// Scanning the path after the file is gone makes the media scanner drop it.
		MediaScannerConnection.scanFile(this, new String[] { file.getAbsolutePath() }, null, null);
		if (deleted && pos != -1 && pos < model.size()) {
			model.remove(pos);
			adapter.notifyDataSetChanged();
		}
		// Runs even when nothing was removed, so an already empty list still shows the empty
		// message.
		if (model.size() == 0) {
			emptylist.setText(getResources().getString(
					R.string.ringtone_empty));
			emptylist.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent dataIntent) {

		// Only a successful edit is acted on: its data is passed back as this activity's own
		// result and the activity closes.
		if (requestCode == REQUEST_CODE_EDIT && resultCode == RESULT_OK) {

			setResult(RESULT_OK, dataIntent);

			finish();

		}
	}

	@Override
	public boolean onKeyDown(int keycode, KeyEvent event) {
		boolean eventProcessed = false;

		switch (keycode) {
		case KeyEvent.KEYCODE_BACK:
			// back button
			showalert();
			eventProcessed = true;
			break;
		default:
			// let the system handle all other key events
			eventProcessed = super.onKeyDown(keycode, event);
		}
		return eventProcessed;

	}

	// -------------------------------Alert for exit
	// App----------------------------------------------

	public void showalert() {
		AlertDialog.Builder alertdialog = new AlertDialog.Builder(this);

		alertdialog
				.setMessage(
						getResources().getString(R.string.exit_app))
				.setCancelable(false)
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int id) {

						dialog.cancel();

						finish();

					}
				}).setNegativeButton("No", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {

						dialog.cancel();
					}
				});

		// create alert dialog
		AlertDialog alert = alertdialog.create();

		// show alert
		alert.setTitle(getResources().getString(
				R.string.app_name));
		alert.show();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater menuInflater = getMenuInflater();
		// The options menu is inflated from a resource under R.layout.
		menuInflater.inflate(R.layout.menubar, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean eventConsumed = false;
		switch (item.getItemId()) {
		case R.id.ringtones:
			// This intent has no action; it targets the ringtone selection screen only by explicit
			// class name.
			Intent intent = new Intent();
			intent.putExtra("was_get_content_intent", mWasGetContentIntent);
			intent.setClassName("com.velrivel.music",
					"com.ringtone.SelectRingtone");
			startActivity(intent);
			eventConsumed = true;
			break;
		default:
			eventConsumed = super.onOptionsItemSelected(item);
			break;
		}
		return eventConsumed;
	}

	/**
	 * Array adapter that draws each file name from model and gives the selected row (selectedPos,
	 * -1 for none) a different background color.
	 */
	class CustomAdapter extends ArrayAdapter<String> {
		RelativeLayout layout1;
		private TextView songname = null;
		ArrayList<String> songList;
		private int selectedPos = -1;
		private Context context;

		public CustomAdapter(Context context, ArrayList<String> songs) {
			super(MyRingtones.this, R.layout.downloadedsongnames, songs);
			this.songList = songs;
			this.context = context;
		}

		/**
		 * notifyDataSetChanged redraws the visible rows so the old highlight is cleared and the
		 * new one drawn.
		 */
		public void setSelectedPosition(int pos) {
			selectedPos = pos;
			// inform the view of this change
			notifyDataSetChanged();
		}

		public int getSelectedPosition() {
			return selectedPos;
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View row = convertView;
			// Rows are reused when convertView is given; a new one is inflated only when none is
			// available.
			if (row == null) {
				LayoutInflater inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				row = inflater.inflate(R.layout.downloadedsongnames, parent,
						false);
			}

			// layout1 and songname are overwritten on every call, so they only ever refer to the
			// row drawn last.
			layout1 = (RelativeLayout) row.findViewById(R.id.rellayout);

			songname = (TextView) row.findViewById(R.id.name);
			// Text is read from the outer model rather than songList; onPostExecute passes model
			// itself, so both refer to the same list.
			songname.setText(model.get(position));

			// Both branches set a color because a reused row would otherwise keep the background
			// of the row it showed before.
			if (selectedPos == position) {
				// Set the highlight color if it is the current selection.
				layout1.setBackgroundColor(getResources().getColor(
						R.color.text_color));

			} else {
				layout1.setBackgroundColor(getResources().getColor(
						R.color.selected));
			}
			return row;

		}

	}

	/**
	 * Fills model on a background thread, then on the main thread builds the adapter and shows the
	 * empty message when no files were found.
	 */
	private class LoadAppList extends AsyncTask<Void, Void, String> {
		protected void onPreExecute() {

		}

		protected String doInBackground(Void... v) {
			String path = Environment.getExternalStorageDirectory()
					.getAbsolutePath()
					+ "/Music_Search_and_Download/Ringtones";
			File directory = new File(path);

			if (directory != null && directory.exists()) {
				// list() returns bare names, not full paths, in no guaranteed order; the click
				// handler rebuilds each path from the folder and the name.
				String[] song = directory.list();
				for (int j = 0; j < song.length; j++) {
					model.add(song[j]);
				}
			}
			return "";
		}

		@Override
		public void onPostExecute(String result) {
			// Created on the main thread after doInBackground returns, so model is complete before
			// the adapter first reads it.
			adapter = new CustomAdapter(MyRingtones.this, model);
			if (model.size() == 0) {
				emptylist.setText(getResources().getString(
						R.string.ringtone_empty));
				emptylist.setVisibility(View.VISIBLE);
			}
			listAdd.setAdapter(adapter);
			listAdd.setItemsCanFocus(false);

		}

	}

}
