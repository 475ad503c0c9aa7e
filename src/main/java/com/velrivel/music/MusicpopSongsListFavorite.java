/*
 * Shows the user's favorite songs, read from the database, as a list and lets them play or remove
 * one. LoadAppList fills the shared model list on a background thread. Its onPostExecute then
 * wraps model in CustomAdapter, and the adapter draws rows straight from model. Tapping a row
 * stores its index and name in pos and songname and opens a context menu. The menu handler then
 * uses those two fields to start the player or to delete the favorite from both the database and
 * model.
 */
package com.velrivel.music;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class MusicpopSongsListFavorite extends Activity {
	CustomAdapter adapter;
	/**
	 * Shared by the loader, the adapter and the click handler, and shrunk by removeFromFavourites.
	 * It must stay in the same order as the rows shown, because pos indexes into it.
	 */
	ArrayList<MusicpopMyFavoriteSong> model = new ArrayList<MusicpopMyFavoriteSong>();
	ListView listAdd;
	/**
	 * Index of the last tapped row. It is sent to the player as songIndex and is also the entry
	 * removed from model.
	 */
	int pos;
	String songFilePath = "";
	DownloandDatabase db;
	String songname = "";
	static int flag = 0;
	TextView screen;
	TextView emptylist;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.downloadsongs);

		listAdd = (ListView) findViewById(R.id.listmovie);
		emptylist = (TextView) findViewById(R.id.emptylist);
		screen = (TextView) findViewById(R.id.screen_name);
		db = new DownloandDatabase(this);	
	
		
		screen.setText(getIntent().getStringExtra("screen_name"));

		listAdd.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {

				// Menu items carry only the row view's id, so the tapped row's index and name are
				// kept here for playSong and removeFromFavourites.
				pos = position;
				// Marks this row for the highlight colour in CustomAdapter.getView and redraws the
				// list.
				adapter.setSelectedPosition(position);

				songname = model.get(position).songname;
				songFilePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Music_Search_and_Download/Music/"
						+ model.get(position).songname;
				// Registering on every tap and then calling showContextMenu opens the menu with a
				// single tap instead of only on a long press.
				registerForContextMenu(listAdd);
				view.showContextMenu();

			}
		});
		// The adapter is only created in onPostExecute. The list has no rows until then, so the
		// click listener never runs while adapter is null.
		new LoadAppList().execute();

	}

	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);

		menu.setHeaderTitle(getResources().getString(R.string.select_option));
		// Both items get the same item id, the row view's id, so onContextItemSelected must tell
		// them apart by their title.
		menu.add(0, v.getId(), 0,getResources().getString(R.string.play));
		menu.add(0, v.getId(), 0,getResources().getString(R.string.remove_fav));

	}

	public boolean onContextItemSelected(MenuItem item) {

		// The id passed on is not what picks the song. playSong and removeFromFavourites work from
		// pos and songname, which were set by the last row tap.
		if (item.getTitle().toString().equals(getResources().getString(R.string.play))) {
			playSong(item.getItemId());
		} else if (item.getTitle().toString().equals(getResources().getString(R.string.remove_fav))) {
			removeFromFavourites(item.getItemId());
		} else {
			return false;
		}
		return true;
	}

	public void playSong(int id) {
		
		Intent intnew=new Intent(MusicpopSongsListFavorite.this,CreatingmusicPlayer.class);
		intnew.putExtra("screen", "favorite");
		// The player gets the tapped row's index and the tag "favorite". It is not given the song
		// name or path.
		intnew.putExtra("songIndex", pos);
		startActivity(intnew);
		

	}

	public void removeFromFavourites(int id) {

		// The database row is deleted by the name stored at tap time, not by the list index.
		db.open();
		db.deletefav(songname);
		db.close();

		// The bounds check keeps model.remove from throwing if the list no longer has an entry at
		// pos.
		if (pos != -1 && pos < model.size()) {
			model.remove(pos);
			adapter.notifyDataSetChanged();
		}

		// Removing the last favorite shows the same empty message that the loader shows when
		// nothing was found.
		if (model.size() == 0) {
			emptylist.setText(getResources().getString(R.string.empty_fav));
			emptylist.setVisibility(View.VISIBLE);

		}

	}

	
	public void showalert() {
		AlertDialog.Builder alertdialog = new AlertDialog.Builder(this);
		alertdialog.setMessage(getResources().getString(R.string.exit_app))
				.setCancelable(false)
				.setPositiveButton("Yes",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();

								MusicpopSongsListFavorite.this.finish();

							}
						})
				.setNegativeButton("No", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();

					}
				});
		AlertDialog alert = alertdialog.create();
		alert.setTitle(getResources().getString(R.string.app_name));
		alert.show();

	}

	/**
	 * Draws one row per favorite, with the song name and a background colour that marks the
	 * selected row. It reads names from the activity's model, which is the same list object passed
	 * in as songs.
	 */
	class CustomAdapter extends ArrayAdapter<MusicpopMyFavoriteSong> {

		
		RelativeLayout layout1;
		private Context context;
		ArrayList<MusicpopMyFavoriteSong> songList;

		private TextView songname = null;

		
		/**
		 * -1 means no row is selected, so at first every row gets the non-selected colour.
		 */
		private int selectedPos = -1;

		public CustomAdapter(Context context, ArrayList<MusicpopMyFavoriteSong> songs) {
			super(MusicpopSongsListFavorite.this, R.layout.songlistfav, songs);
			this.songList = songs;
			this.context = context;

		}

		
		public void setSelectedPosition(int pos) {
			selectedPos = pos;
			// inform the view of this change
			notifyDataSetChanged();
		}

		
		public int getSelectedPosition() {
			return selectedPos;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View row = convertView;
			// A recycled row is reused. A new one is inflated only when there is none to reuse.
			if (row == null) {
				LayoutInflater inflater = ((LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
				row = inflater.inflate(R.layout.songlistfav, parent, false);
			}
			// The views are looked up again on every call. The layout1 and songname fields only
			// hold whatever the last drawn row used.
			layout1 = (RelativeLayout) row.findViewById(R.id.rellayout);
			songname = (TextView) row.findViewById(R.id.name);
			songname.setText(model.get(position).songname);
			

			// Both branches set a colour, so a recycled view never keeps an old highlight. The
			// selected row gets R.color.text_color and every other row gets R.color.selected.
			if (selectedPos == position) {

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
	 * Reads all favorites off the UI thread, then builds and attaches the adapter on the UI
	 * thread.
	 */
	private class LoadAppList extends AsyncTask<Void, Void, String> {
		ProgressDialog progressDialog;

		@Override
		protected void onPreExecute() {
			try {
				// If the progress dialog cannot be created, the exception is caught and loading
				// goes on without it.
				progressDialog = new ProgressDialog(
						MusicpopSongsListFavorite.this);
				progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				progressDialog.setMessage("Loading App List...\n(may take a minute)");
				progressDialog.setIndeterminate(true);
				progressDialog.setCancelable(false);
				progressDialog.show();

			} catch (Exception e) {

				Toast.makeText(getApplicationContext(), "", Toast.LENGTH_LONG);
			}
		}

		@Override
		protected String doInBackground(Void... params) {
			// Open the Database
			
			
			   db.open();
			   
				Cursor cur=db.retrievefav();
				// The count is checked before moveToFirst, and the loop is a do-while, so the
				// first row is included and an empty cursor adds nothing.
				if ((cur != null) && (cur.getCount() > 0)) {
				    cur.moveToFirst();
				    do {

				    	// Columns are looked up by name. This local songname hides the activity
				    	// field of the same name.
				    	String songname = cur.getString(cur.getColumnIndex("songname"));
						String url = cur.getString(cur.getColumnIndex("songlink"));
						
						// model is filled before any adapter exists, so no change notification is
						// needed here.
						model.add(new MusicpopMyFavoriteSong(songname,url));
				    	 
				    } while (cur.moveToNext());
				} 
			    cur.close();
			    db.close();
			// Done Loading
			return "";
		}

		@Override
		public void onPostExecute(String result) {
			// Create the Adapter and display the list

			adapter = new CustomAdapter(MusicpopSongsListFavorite.this, model);

			// An empty result shows the empty-favorites text, and the empty list is still attached
			// below.
			if (model.size() == 0) {
				emptylist.setText(getResources().getString(R.string.empty_fav));
				emptylist.setVisibility(View.VISIBLE);

			}

			listAdd.setAdapter(adapter);

			// Turning item focus off lets taps on a row reach the item click listener.
			listAdd.setItemsCanFocus(false);

			try {
				// The dialog is closed only if it is showing. Any exception, such as a null dialog
				// after a failed onPreExecute, is ignored.
				if (progressDialog.isShowing()) {
					progressDialog.cancel();
					progressDialog = null;
				}
			} catch (Exception e) {

			}
		}
	}

}
