/*
 * Shows the song titles of one group, taken from MusicpopSongListByArtist.artistMap under the
 * "albumname" extra, and plays the tapped one. Because titles are copied in list order, a row
 * position is also the index CreatingmusicPlayer uses after rebuilding the same list from the map.
 * The static decodeSampledBitmapFromResource shrinks artwork by a power of two before decoding it.
 */
package com.velrivel.music;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * The songs of one artist or album ("albumname"), from the map its list screen filled. A tap
 * plays the song in CreatingmusicPlayer.
 */
public class MusicpopSongFiles extends Activity {

	/**
	 * Titles in the map list's order. The positions must line up with the player's songs.
	 */
	ArrayList<String> titles = new ArrayList<String>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.allsongs);
		final String albumname = getIntent().getStringExtra("albumname");
		((TextView) findViewById(R.id.screen_name)).setText(albumname);
		findViewById(R.id.backbut).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		// The group must already be in artistMap, which is filled outside this class.
		for (MusicpopSongs song : MusicpopSongListByArtist.artistMap.get(albumname)) {
			titles.add(song.songname);
		}
		ListView list = (ListView) findViewById(R.id.listmovie);
		list.setAdapter(new ArrayAdapter<String>(this, R.layout.downloadedsongnames, R.id.name, titles));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intnew = new Intent(MusicpopSongFiles.this, CreatingmusicPlayer.class);
				// The "screen" extra is passed through from the incoming intent. Together with
				// albumname, it leads the player to the same group.
				intnew.putExtra("screen", getIntent().getStringExtra("screen"));
				intnew.putExtra("albumname", albumname);
				intnew.putExtra("songIndex", position);
				startActivity(intnew);
			}
		});
	}

	/**
	 * Decodes artwork scaled down by a power of two to no less than 64 pixels a side.
	 */
	public static Bitmap decodeSampledBitmapFromResource(byte[] data) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// This first pass only reads the size into outWidth and outHeight, without decoding
		// pixels.
		BitmapFactory.decodeByteArray(data, 0, data.length, options);
		int inSampleSize = 1;
		// Doubles the factor while both sides would stay at 64 or more after one more halving. For
		// 500 by 300, the factor goes 1, then 2 (250 by 150), then 4 (125 by 75), and stops before
		// 8 because 62 is under 64.
		while (options.outWidth / (inSampleSize * 2) >= 64 && options.outHeight / (inSampleSize * 2) >= 64) {
			inSampleSize *= 2;
		}
		options.inSampleSize = inSampleSize;
		// The second pass decodes the pixels at the chosen factor.
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeByteArray(data, 0, data.length, options);
	}
}
