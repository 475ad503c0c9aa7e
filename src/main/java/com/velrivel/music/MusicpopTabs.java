/*
 * Main tab container that runs four activities in tabs: search, downloads, library and ringtones.
 * Each tab, except search, gets a "screen_name" title extra and FLAG_ACTIVITY_CLEAR_TOP. The tab
 * bar is restyled once at startup and again on every tab change. Every indicator first gets the
 * footer background, white title text and its padding and margin, and then only the current tab
 * gets the selectedtab background. The options menu starts a ringtone selection activity by its
 * package and class name.
 */
package com.velrivel.music;

import android.app.TabActivity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

public class MusicpopTabs extends TabActivity {

	TabHost tabHost;
	Intent intent;
	private boolean mWasGetContentIntent;
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.tabview);

		Resources res = getResources();
		tabHost = getTabHost();

		// Each tab gets a new Intent object before its extras and flags are set. Reusing the
		// intent field this way never changes an intent that an earlier tab already holds.
		intent = new Intent().setClass(this, MusicpopSongs_Activity.class);

		TabHost.TabSpec spec = tabHost
				.newTabSpec("Search")
				.setIndicator(
						getResources().getString(R.string.home),
						res.getDrawable(R.drawable.homeicon))
				.setContent(intent);
		tabHost.addTab(spec);
		intent = new Intent().setClass(this, MusicpopDownloadSongs.class);
		// The title text travels to the tab's activity as an extra, not through the tab indicator.
		intent.putExtra("screen_name","Download List");
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		spec = tabHost
				.newTabSpec("Downloads")
				.setIndicator(
						getResources().getString(R.string.downloads),
						res.getDrawable(R.drawable.downloadicon))
				.setContent(intent);

		tabHost.addTab(spec);
		intent = new Intent().setClass(this, MusicpopViewLibraryList.class);
		intent.putExtra("screen_name","Library");
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		spec = tabHost
				.newTabSpec("Library")
				.setIndicator(
						getResources().getString(R.string.library),
						res.getDrawable(R.drawable.library))
				.setContent(intent);

		tabHost.addTab(spec);

		
		
		
		intent = new Intent().setClass(this, MyRingtones.class);
		intent.putExtra("screen_name", "Ringtones");
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		spec = tabHost
				.newTabSpec("ringtones")
				.setIndicator(
						getResources().getString(R.string.ringtones),
						res.getDrawable(R.drawable.tabicon))
				.setContent(intent);
		
		tabHost.addTab(spec);
		
		
		// The first tab is selected before styling, so the getCurrentTab calls below refer to tab
		// 0.
		tabHost.setCurrentTab(0);
		
		// The reset pass styles every tab as unselected. This gives all indicators the same
		// background, white title, padding and 1-pixel left margin.
		for (int i = 0; i < tabHost.getTabWidget().getTabCount(); i++) {
			tabHost.getTabWidget().getChildAt(i).setBackgroundDrawable(getResources().getDrawable(R.drawable.footer));
			 TextView tv = (TextView) tabHost.getTabWidget().getChildTabViewAt(i).findViewById(android.R.id.title); //for Title font colour
			 tv.setTextColor(Color.WHITE);
			 tv.setPadding(2, 0, 0, 10);	
			 
			 ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) tabHost.getTabWidget().getChildAt(i).getLayoutParams();
			 mlp.setMargins(1, 0, 0, 0);
			 
			 
		    }
			// Only after the reset pass is the current tab given the selected background. Doing it
			// the other way round would overwrite the highlight.
			tabHost.getTabWidget().getChildAt(tabHost.getCurrentTab()).setBackgroundDrawable(getResources().getDrawable(R.drawable.selectedtab));
			TextView tv = (TextView) tabHost.getTabWidget().getChildTabViewAt(tabHost.getCurrentTab()).findViewById(android.R.id.title); //for Title font colour
			tv.setTextColor(Color.WHITE);
			tv.setPadding(2, 0, 0, 10);	
			Log.d("", "getcurrent tab : "+tabHost.getCurrentTab());
		    // Each change repeats the reset and highlight steps, so only the newly chosen tab
		    // keeps selectedtab.
		    tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
		        @Override
		        public void onTabChanged(String tabId) {

		        	for (int i = 0; i < tabHost.getTabWidget().getTabCount(); i++) {
		    			tabHost.getTabWidget().getChildAt(i).setBackgroundDrawable(getResources().getDrawable(R.drawable.footer));
		    			 TextView tv = (TextView) tabHost.getTabWidget().getChildTabViewAt(i).findViewById(android.R.id.title); //for Title font colour
		    			 tv.setTextColor(Color.WHITE);
		    			 tv.setPadding(2, 0, 0, 10);	
		    			 
		    			 ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) tabHost.getTabWidget().getChildAt(i).getLayoutParams();
		    			 mlp.setMargins(1, 0, 0, 0);
		    			 
		    			 
		    		    }
		        	Log.d("", "getcurrent tab 12: "+tabHost.getCurrentTab());
		        	tabHost.getTabWidget().getChildAt(tabHost.getCurrentTab()).setBackgroundDrawable(getResources().getDrawable(R.drawable.selectedtab));
		        	TextView tv = (TextView) tabHost.getTabWidget().getChildTabViewAt(tabHost.getCurrentTab()).findViewById(android.R.id.title); //for Title font colour
					tv.setTextColor(Color.WHITE);
					tv.setPadding(2, 0, 0, 10);	
		        	
		        }
		    });	
		    
	}
	
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		// The menu is inflated from a resource in the layout folder, R.layout.menubar.
		inflater.inflate(R.layout.menubar, menu);

		return true;
	}

	public boolean onOptionsItemSelected(MenuItem item) {

		boolean result = true;

		switch (item.getItemId()) {

		case R.id.ringtones:

			Intent intent = new Intent();
			intent.putExtra("was_get_content_intent",mWasGetContentIntent);
			// The target is named by package and class name instead of by class reference.
			intent.setClassName("com.velrivel.music",
					"com.ringtone.SelectRingtone");
			startActivity(intent);

			break;
		
		default:
			// Items other than ringtones fall through to the superclass, which decides the return
			// value.
			result = super.onOptionsItemSelected(item);
			break;
		}

		return result;
	}
}
