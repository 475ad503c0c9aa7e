/*
 * Parses the "songlist" page text for links to .mp3 files and lists their titles. Tapping a row
 * opens MusicpopDownloadView with that row's link and title. A page with no match sends
 * MusicpopSongs_Activity the "result" extra "none" and closes this screen. Titles and links are
 * kept in two lists that share positions.
 */
package com.velrivel.music;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Lists the songs of a search page: each <a href="...">title</a> whose link ends in .mp3. A tap
 * opens the song's page; a page with no song goes back to the search with the "result" extra.
 */
public class ResultofMusicAppSearch extends Activity {

	/**
	 * Matches double-quoted hrefs ending in .mp3 in any case. The lazy title stops at the first
	 * </a>, and DOTALL lets a title span lines. Any markup inside the anchor stays in the title.
	 */
	static final Pattern LINK = Pattern.compile("<a\\s+href=\"([^\"]+\\.mp3)\"[^>]*>(.*?)</a>",
			Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

	ArrayList<String> titles = new ArrayList<String>();
	ArrayList<String> links = new ArrayList<String>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.downloadsongs);

		Matcher m = LINK.matcher(getIntent().getStringExtra("songlist"));
		while (m.find()) {
			// The href is used exactly as written, including a relative link.
			links.add(m.group(1));
			titles.add(m.group(2).trim());
		}
		if (titles.isEmpty()) {
			Intent i = new Intent(this, MusicpopSongs_Activity.class);
			i.putExtra("result", "none");
			startActivity(i);
			finish();
			// The return skips the rest of setup, because this screen is already closing.
			return;
		}

		((TextView) findViewById(R.id.screen_name)).setText(getIntent().getStringExtra("songname"));
		ListView list = (ListView) findViewById(R.id.listmovie);
		list.setAdapter(new ArrayAdapter<String>(this, R.layout.listviewnames, R.id.label, titles));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent i = new Intent(ResultofMusicAppSearch.this, MusicpopDownloadView.class);
				i.putExtra("screen_name", "Download");
				// Positions in links and titles match because the loop filled both lists together.
				i.putExtra("download_link", links.get(position));
				i.putExtra("songname", titles.get(position));
				startActivity(i);
			}
		});
	}
}
