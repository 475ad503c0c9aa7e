/*
 * Lists the phone's contacts sorted by display name, in two lists that share positions: names for
 * the adapter and ids for the update. Tapping a row writes the intent's data uri string into that
 * contact's CUSTOM_RINGTONE column, shows a success toast and closes the screen.
 */
package com.ringtone;

import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.velrivel.music.R;

import java.util.ArrayList;

/**
 * Lists the contacts; a tap sets that contact's ringtone to the intent's data, a MediaStore audio
 * uri.
 */
public class SelectContact extends Activity {

	/**
	 * Display names in query order. This list backs the adapter, so a row position is also an
	 * index into ids.
	 */
	ArrayList<String> names = new ArrayList<String>();
	/**
	 * Contact _IDs, filled in the same loop as names so both lists stay the same length and order.
	 */
	ArrayList<Long> ids = new ArrayList<Long>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.downloadsongs);
		((TextView) findViewById(R.id.screen_name)).setText(R.string.context_menu_contact);

		Cursor cursor = getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
				new String[] { ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME }, null, null,
				ContactsContract.Contacts.DISPLAY_NAME);
		// The null check allows for a query that returns no cursor. In that case both lists stay
		// empty and the list shows no rows.
		while (cursor != null && cursor.moveToNext()) {
			ids.add(cursor.getLong(0));
			names.add(cursor.getString(1));
		}
		if (cursor != null) {
			cursor.close();
		}

		ListView list = (ListView) findViewById(R.id.listmovie);
		list.setAdapter(new ArrayAdapter<String>(this, R.layout.listviewnames, R.id.label, names));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ContentValues values = new ContentValues();
				// The caller must supply data on the intent. Its uri string is stored as it is.
				values.put(ContactsContract.Contacts.CUSTOM_RINGTONE, getIntent().getData().toString());
				// Updates exactly one contact, the one addressed by the tapped row's id. The toast
				// is shown whatever number of rows update reports.
				getContentResolver().update(
						ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, ids.get(position)), values,
						null, null);
				Toast.makeText(SelectContact.this, R.string.success_contact_ringtone, Toast.LENGTH_SHORT).show();
				finish();
			}
		});
	}
}
