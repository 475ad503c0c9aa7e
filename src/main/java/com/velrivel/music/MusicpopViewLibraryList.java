/*
 * Shows a portrait-only menu of four library categories whose labels come from string resources.
 * Tapping a row matches its label against those same resources and starts the matching list
 * screen, giving it a fixed "screen_name" title. The back key is taken over to show a confirmation
 * dialog that finishes the activity only on "Yes".
 */
package com.velrivel.music;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class MusicpopViewLibraryList extends Activity {

	ArrayList<String> listviewstrings = new ArrayList<String>();
	ListView listmore;
	TextView screen;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.librarylistview);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		screen = (TextView) findViewById(R.id.screen_name);
		// The title text is whatever the launching intent put under "screen_name".
		screen.setText(getIntent().getStringExtra("screen_name"));

		listmore = (ListView) findViewById(R.id.listmovie);

		// The order of these adds sets the row order; the click handler matches rows by label
		// text, not by position, so reordering here needs no change there.
		listviewstrings.add(getResources().getString(R.string.all_songs));
		listviewstrings.add(getResources().getString(R.string.artists));
		listviewstrings.add(getResources().getString(R.string.albums));
		listviewstrings.add(getResources().getString(R.string.fav));

		listmore.setAdapter(new ArrayAdapter<String>(this,
				R.layout.listviewnames, R.id.label, listviewstrings));
		
		listmore.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// The row text is compared with the same localized resources it was built from, so
				// dispatch works in any language.
				String item = (String) listmore.getItemAtPosition(position);
				Log.d("", "" + item);

				if (item.equals(getResources().getString(R.string.all_songs))) {
					
					Intent i = new Intent(MusicpopViewLibraryList.this,
							MusicpopSongList.class);

					// Only the all-songs branch adds this second extra, under the key exactly as
					// spelled here.
					i.putExtra("librarylsit", "All Songs");
					// Unlike the localized row labels, the titles passed on are fixed English
					// text.
					i.putExtra("screen_name", "All Songs");
					startActivity(i);
				}

				else if (item.equals(getResources().getString(R.string.artists))) {

					Intent i = new Intent(MusicpopViewLibraryList.this,
							MusicpopSongListByArtist.class);
					i.putExtra("screen_name", "Artists");
					startActivity(i);

				}

				else if (item.equals(getResources().getString(R.string.albums))) {

					Intent i = new Intent(MusicpopViewLibraryList.this,
							MusicpopSongsByAlbum.class);
					i.putExtra("screen_name", "Albums");
					startActivity(i);

				}

				else if (item.equals(getResources().getString(R.string.fav))) {

					Intent myint = new Intent(MusicpopViewLibraryList.this,
							MusicpopSongsListFavorite.class);
					myint.putExtra("screen_name", "Favourite List");
					startActivity(myint);
				}

			}
		});
	}

	

	// -----------------------------ToHandleExitDialogActivity on back
	// press--------------------------------------------------
	@Override
	public boolean onKeyDown(int keycode, KeyEvent event) {
		// Set to true for the back key so the system's default back handling, which would close
		// the activity, does not run.
		boolean eventProcessed = false;

		switch (keycode) {
		case KeyEvent.KEYCODE_BACK:
			// back button
			Log.d(this.getClass().getName(), "back button pressed");
			// The dialog, not the key press, decides whether the activity ends.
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
		// With setCancelable(false), back or an outside tap cannot dismiss the dialog; the user
		// must choose one of the two buttons.
		AlertDialog.Builder alertdialog = new AlertDialog.Builder(this);

		alertdialog
				.setMessage(
						getResources().getString(R.string.exit_app))
				.setCancelable(false)
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int id) {

						dialog.cancel();

						// Closes this activity only; "No" just dismisses the dialog and leaves the
						// list showing.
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
}
