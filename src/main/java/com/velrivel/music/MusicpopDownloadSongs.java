/*
 * Lists the files in the Music_Search_and_Download/Music folder on external storage and acts on
 * one chosen song. LoadAppList reads the file names into model off the UI thread, then wraps model
 * in a CustomAdapter that highlights the tapped row. A tap stores the row's position and path in
 * shared fields and opens a context menu. The play, edit, favourite and delete actions then read
 * those fields, so each action works on the most recently tapped song. The Back key asks for
 * confirmation before the screen closes.
 */
package com.velrivel.music;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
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

public class MusicpopDownloadSongs extends Activity {

	ListView listAdd;
	Button restore;
	TextView emptylist, screen;
	CheckBox selectall;

	static int flag = 0;
	ImageView refresh;

	/**
	 * Index of the last tapped row. playSong sends it as songIndex, and deleteSong removes that
	 * index from model.
	 */
	int pos;
	CustomAdapter adapter;
	CheckBox check;
	DownloandDatabase db;
	/**
	 * File names from the Music folder, filled by LoadAppList. The adapter is built on this same
	 * list, so removing an entry and calling notifyDataSetChanged updates the rows on screen.
	 */
	ArrayList<String> model = new ArrayList<String>();
	/**
	 * Bare file name of the tapped row. The database calls use it as the key, and deleteSong joins
	 * it to the Music folder to find the file.
	 */
	String songpath;

	private static final int REQUEST_CODE_EDIT = 1;
	private boolean mWasGetContentIntent;

	String songFilePath = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.downloadsongs);

		db = new DownloandDatabase(this);
		listAdd = (ListView) findViewById(R.id.listmovie);
		emptylist = (TextView) findViewById(R.id.emptylist);
		screen = (TextView) findViewById(R.id.screen_name);

		screen.setText(getIntent().getStringExtra("screen_name"));

		// The listener stores pos, songpath and songFilePath before opening the menu, because
		// every menu action reads them instead of taking the row as an argument.
		listAdd.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				pos = position;
				adapter.setSelectedPosition(position);

				songpath = listAdd.getItemAtPosition(position).toString();

				// The tapped entry is a bare file name, so it is joined to the Music folder;
				// editRingtone hands this path to the editor as its data.
				songFilePath = Environment.getExternalStorageDirectory()
						.getAbsolutePath()
						+ "/Music_Search_and_Download/Music/"
						+ listAdd.getItemAtPosition(position);

				registerForContextMenu(listAdd);
				// showContextMenu leads to onCreateContextMenu, which only works because the list
				// was registered on the line above.
				view.showContextMenu();
			}
		});

		// The list has no adapter or rows until onPostExecute runs, so no tap can reach the click
		// handler before adapter is set.
		new LoadAppList().execute();

	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		menu.setHeaderTitle(getResources().getString(R.string.select_option));
		// All four items share group 0, the list's view id and order 0, so onContextItemSelected
		// tells them apart by title string alone.
		menu.add(0, v.getId(), 0, getResources().getString(R.string.play));
		menu.add(0, v.getId(), 0,
				getResources().getString(R.string.Edit_ringtone));
		menu.add(0, v.getId(), 0,
				getResources().getString(R.string.add_fav));
		menu.add(0, v.getId(), 0, getResources().getString(R.string.delete));

	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		if (item.getTitle().toString().equals(getResources().getString(R.string.play)))
			playSong(item.getItemId());
		else if (item.getTitle().toString().equals(getResources().getString(
				R.string.Edit_ringtone)))
			editRingtone(item.getItemId());
		else if (item.getTitle().toString().equals(getResources().getString(R.string.delete)))
			deleteSong(item.getItemId());
		else if(item.getTitle().toString().equals(getResources().getString(
				R.string.add_fav)))
			addToFavourites(item.getItemId());
			else
			return false;
		// Returning true marks the selection as handled. A title that matches none of the four
		// returns false so other handlers may process it.
		return true;
	}

	public void editRingtone(int id) {
		String dirName = Environment.getExternalStorageDirectory()
				.getAbsolutePath()
				+ "/Music_Search_and_Download/Ringtones";

		File dir = new File(dirName);
		// Creates the Ringtones folder if it is missing, before the editor is launched.
		if (!dir.exists()) {
			Log.d("PhoneGapLog", "alex directory " + dirName + " created");
			dir.mkdirs();

		}
		try {
			Intent intent = new Intent(Intent.ACTION_EDIT,
					Uri.parse(songFilePath));
			intent.putExtra("was_get_content_intent", mWasGetContentIntent);
			// The editor class is named explicitly, so the intent opens that activity directly.
			// Its result returns to onActivityResult under REQUEST_CODE_EDIT.
			intent.setClassName("com.velrivel.music",
					"com.ringtone.EditRingtone");
			startActivityForResult(intent, REQUEST_CODE_EDIT);
		} catch (Exception e) {
			// If the editor activity cannot be started, the exception is only logged and the user
			// gets no feedback.
			Log.e("ringtone", "Couldn't start editor");
		}
	}

	public void deleteSong(int id) {

		AlertDialog.Builder alertdialog = new AlertDialog.Builder(this);
		alertdialog
				.setMessage(
						getResources().getString(R.string.delete_song))
				.setCancelable(false)
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {

						dialog.cancel();
						String path = Environment.getExternalStorageDirectory()
								.getAbsolutePath()
								+ "/Music_Search_and_Download/Music";
						// The database row is removed by file name before the file itself, and the
						// database stays open until the list has been updated.
						db.open();
						db.deletesong(songpath);
						File songfile = new File(path, songpath);
						boolean deleted = songfile.delete();

						// Scanning the path after the file is gone makes the media scanner drop it.
						MediaScannerConnection.scanFile(MusicpopDownloadSongs.this,
								new String[] { songfile.getAbsolutePath() }, null, null);

						// pos indexes model, which is the adapter's backing list, so removing from
						// model and notifying refreshes the list; a file that could not be deleted,
						// or a pos that no longer fits, keeps its row.
						if (deleted && (pos != -1) && (pos < model.size())) {
							model.remove(pos);
							adapter.notifyDataSetChanged();
						}
						db.close();

						// Once the last song is removed, the same empty-folder message that
						// LoadAppList shows appears here.
						if (model.size() == 0) {
							emptylist
									.setText(getResources()
											.getString(R.string.empty_download));
							emptylist.setVisibility(View.VISIBLE);
						}

					}
				}).setNegativeButton("No", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});

		AlertDialog alert = alertdialog.create();
		alert.setTitle(getResources().getString(R.string.notification));
		alert.show();
	}

	public void addToFavourites(int id) {
		
		// Looks up songpath's favourite state. A favourite value of 0 is updated, any other value
		// is reported as already added, and a missing row gets a new insert.
		db.open();
		
		Cursor cur = db.retrieveFavourite(songpath);
		
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			int favFlag = cur.getInt(cur.getColumnIndex("favourite"));
			if(favFlag == 0){
				db.updatedownload(songpath);
				Toast.makeText(MusicpopDownloadSongs.this, "This song is added to your favorite list.", Toast.LENGTH_LONG).show();	
			}else{
				Toast.makeText(MusicpopDownloadSongs.this, "This song is already in your favourite list.", Toast.LENGTH_LONG).show();
			}
		} else {
			Log.d("", "song not found");
			// No record exists yet for this file, so one is inserted with songpath, an empty
			// string and 1.
			db.insertdownload(songpath, "", 1);
		}
		cur.close();
		db.close();
	}
	
	public void playSong(int id) {

		// The player receives only the row index under songIndex and the tag "download" under
		// screen, not the file path.
		Intent intnew = new Intent(MusicpopDownloadSongs.this,
				CreatingmusicPlayer.class);
		intnew.putExtra("screen", "download");
		intnew.putExtra("songIndex", pos);
		startActivity(intnew);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent dataIntent) {
		// Only a successful edit is passed on. The editor's data becomes this activity's result,
		// which its own caller receives when this screen finishes.
		if (requestCode == REQUEST_CODE_EDIT && resultCode == RESULT_OK) {
			setResult(RESULT_OK, dataIntent);
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed here. The screen closes only through the dialog's Yes button, which
		// calls finish.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			showalert();
			return true;
		}

		return super.onKeyDown(keyCode, event);

	}

	public void showalert() {
		AlertDialog.Builder alertdialog = new AlertDialog.Builder(this);
		alertdialog
				.setMessage(getResources().getString(R.string.exit_app))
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

		AlertDialog alert = alertdialog.create();
		alert.setTitle(getResources().getString(R.string.app_name));
		alert.show();

	}

	/**
	 * Row adapter over model that paints the selected row in a different background colour.
	 */
	class CustomAdapter extends ArrayAdapter<String> {

		RelativeLayout layout1;

		private Context context;
		private TextView songname = null;
		/**
		 * A value of -1 matches no position, so no row is highlighted until the first tap.
		 */
		private int selectedPos = -1;
		ArrayList<String> songList;

		public CustomAdapter(Context context, ArrayList<String> songs1) {
			super(MusicpopDownloadSongs.this, R.layout.downloadedsongnames,
					songs1);
			this.songList = songs1;
			this.context = context;
		}

		public void setSelectedPosition(int pos) {
			selectedPos = pos;
			// Redrawing all rows clears the previous highlight and paints the new one.
			notifyDataSetChanged();
		}

		public int getSelectedPosition() {
			return selectedPos;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View row = convertView;
			// A recycled row is reused as is, and inflation happens only when none is supplied.
			if (row == null) {
				LayoutInflater inflater = ((LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
				row = inflater.inflate(R.layout.downloadedsongnames, parent,
						false);
			}

			layout1 = (RelativeLayout) row.findViewById(R.id.rellayout);
			songname = (TextView) row.findViewById(R.id.name);

			// The text comes from the activity's model, which is the same list passed to super, so
			// positions line up.
			songname.setText(model.get(position));
			// Both branches set a colour because a recycled row would otherwise keep the
			// background from its earlier position.
			if (selectedPos == position) {

				layout1.setBackgroundColor(getResources().getColor(
						R.color.text_color));

			} else {
				layout1.setBackgroundColor(getResources()
						.getColor(R.color.selected));
			}
			return row;

		}
	}

	private class LoadAppList extends AsyncTask<Void, Void, String> {

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected String doInBackground(Void... params) {
			// The directory is read on a worker thread so the UI thread does not wait on storage.
			String dirName = Environment.getExternalStorageDirectory()
					.getAbsolutePath()
					+ "/Music_Search_and_Download/Music";
			File dir = new File(dirName);
			if (dir != null && dir.exists()) {
				String[] files = dir.list();
				// list() yields null when the path is not a readable directory
				if (files != null) {
					for (int i = 0; i < files.length; i++) {
						model.add(files[i]);
					}
				}
			}

			// The returned string carries nothing, and onPostExecute does not read it.
			return "";
		}

		@Override
		public void onPostExecute(String result) {

			if (model.size() == 0) {
				emptylist.setText(getResources().getString(
						R.string.empty_download));
				emptylist.setVisibility(View.VISIBLE);
			}
			// The adapter is built only after model has been filled, so its first draw already
			// shows every file name.
			adapter = new CustomAdapter(MusicpopDownloadSongs.this, model);

			listAdd.setAdapter(adapter);
			// With items unable to take focus, taps go to the list's item-click listener rather
			// than to views inside the row.
			listAdd.setItemsCanFocus(false);
		}
	}
}
