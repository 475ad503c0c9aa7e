/*
 * Lists every audio item in MediaStore by title and opens EditRingtone on the tapped file. Titles
 * and DATA paths are read in one pass into two lists that share positions. If there are none, the
 * empty-list message is shown. The "was_get_content_intent" flag from the incoming intent is
 * forwarded to the editor.
 */
package com.ringtone;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.velrivel.music.R;

import java.util.ArrayList;

/**
 * Lists the audio in MediaStore; a tap opens EditRingtone on that file.
 */
public class SelectRingtone extends Activity {

	/**
	 * Row labels for the adapter. The same position in paths gives that row's file.
	 */
	ArrayList<String> titles = new ArrayList<String>();
	/**
	 * MediaStore DATA values, which are file paths, kept in step with titles.
	 */
	ArrayList<String> paths = new ArrayList<String>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.downloadsongs);
		((TextView) findViewById(R.id.screen_name)).setText(R.string.create_ringtones);

		Cursor cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DATA }, null, null, null);
		while (cursor != null && cursor.moveToNext()) {
			titles.add(cursor.getString(0));
			paths.add(cursor.getString(1));
		}
		if (cursor != null) {
			cursor.close();
		}
		// The empty message is switched on only when the query produced nothing. The adapter is
		// still attached, with no rows.
		if (titles.isEmpty()) {
			TextView emptylist = (TextView) findViewById(R.id.emptylist);
			emptylist.setText(R.string.emptylist);
			emptylist.setVisibility(View.VISIBLE);
		}

		ListView list = (ListView) findViewById(R.id.listmovie);
		list.setAdapter(new ArrayAdapter<String>(this, R.layout.listviewnames, R.id.label, titles));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The path is wrapped with Uri.parse so that EditRingtone can turn
				// getData().toString() back into the same path.
				Intent intent = new Intent(Intent.ACTION_EDIT, Uri.parse(paths.get(position)));
				// Defaults to false when the incoming intent lacks the extra, so the editor always
				// receives a value.
				intent.putExtra("was_get_content_intent", getIntent().getBooleanExtra("was_get_content_intent", false));
				intent.setClass(SelectRingtone.this, EditRingtone.class);
				startActivity(intent);
			}
		});
	}
}
