/*
 * Groups MediaStore music rows by the projection column in groupColumn and lists one row per
 * group, using the first song's embedded picture as the row image. LoadAppList builds the static
 * artistMap and the name list model on a background thread, then binds CustomAdapter to model.
 * Tapping a group opens MusicpopSongFiles with the group name and the screen value Artist as
 * extras.
 */
package com.velrivel.music;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MusicpopSongListByArtist extends Activity {
	CustomAdapter adapter;
	ImageView back;
	TextView screen;
	DownloandDatabase db;
	static int flag = 0;
	TextView emptylist;
	ListView listAdd;
	int pos;
	String songpath;
	/**
	 * Group names in order of first appearance in the cursor, one entry per key of artistMap. For
	 * example, rows with artists A, B, A give model [A, B], with two songs under A and one under
	 * B.
	 */
	ArrayList<String> model = new ArrayList<String>();
    String songFilePath = "";
    /**
     * Static, so it outlives this activity instance. Each load replaces it with a new map keyed by
     * artist name (album name in MusicpopSongsByAlbum); MusicpopSongFiles and the player read it.
     */
    static Map<String,ArrayList<MusicpopSongs>> artistMap;
    /**
     * The projection column the rows are grouped by: 1 (ARTIST) here, 6 (ALBUM) in
     * MusicpopSongsByAlbum.
     */
    int groupColumn = 1;
    
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.allsongs);
		db = new DownloandDatabase(this);
		back=(ImageView)findViewById(R.id.backbut);
		listAdd = (ListView) findViewById(R.id.listmovie);
		emptylist=(TextView)findViewById(R.id.emptylist);
		screen=(TextView)findViewById(R.id.screen_name);	
		screen.setText(getIntent().getStringExtra("screen_name"));
		listAdd.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				pos=position;
				adapter.setSelectedPosition(position);
				songpath=listAdd.getItemAtPosition(position).toString();
				// The group name is passed under the albumname key, even though the groups here
				// are artists.
				Intent intnew = new Intent(MusicpopSongListByArtist.this,MusicpopSongFiles.class);
		        intnew.putExtra("albumname",model.get(position));
		        intnew.putExtra("screen","Artist");
		        startActivity(intnew);
		        
				
			}
		});
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MusicpopSongListByArtist.this.finish();				
			}
		});


		new LoadAppList().execute();
	}

	 class CustomAdapter extends ArrayAdapter<String> {

			RelativeLayout layout1;
			private TextView songname = null;
			ArrayList<String> songList;
			private int selectedPos = -1;
			ImageView imagesong;
			private Context context;

			public CustomAdapter(Context context, ArrayList<String> songs) {
				super(MusicpopSongListByArtist.this, R.layout.allsongsrow,
						songs);
				this.songList = songs;
				this.context = context;
			}

			public void setSelectedPosition(int pos) {
				selectedPos = pos;
				CustomAdapter.this.notifyDataSetChanged();
			}

			public int getSelectedPosition() {
				return selectedPos;
			}

			@Override
			public View getView(final int position, View convertView,
					ViewGroup parent) {
				View row = convertView;

				if (row == null) {
					LayoutInflater inflater = (LayoutInflater) context
							.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					row = inflater.inflate(R.layout.allsongsrow, parent, false);

				}

				layout1 = (RelativeLayout) row.findViewById(R.id.rellayout);
				imagesong=(ImageView)row.findViewById(R.id.arrow);
				songname = (TextView) row.findViewById(R.id.songname);

			    	byte[] img = null;

			    	// The embedded picture is read only above Gingerbread; on older versions every
			    	// row shows the default image.
			    	if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
			    		MediaMetadataRetriever mmr = new MediaMetadataRetriever();
			    		try {
			    			// get(0) is the group's first song; each list in artistMap holds at
			    			// least one song, because a key is only added together with a song.
			    			// This retrieval runs on the UI thread each time a row is bound.
			    			mmr.setDataSource(artistMap.get(model.get(position)).get(0).songpath);
			    			img = mmr.getEmbeddedPicture();
			    		}
			    		catch (Exception e)
			    		{

			    		}
			    		// Released on both paths; from API 29 on, release declares IOException.
			    		try{ mmr.release(); }catch(IOException e){ }


			    	}


			    	if (img != null) {
			    		// The picture bytes are decoded through
			    		// MusicpopSongFiles.decodeSampledBitmapFromResource rather than decoded
			    		// here directly.
			    		Bitmap bm = MusicpopSongFiles.decodeSampledBitmapFromResource(img);
			    		imagesong.setImageBitmap(bm);
			    		} else {
			    			imagesong.setImageDrawable(getResources().getDrawable(R.drawable.image));
			    		}

				
				Log.d("", "song" + model.get(position) + ", psition :"
						+ position);
				
				songname.setText(model.get(position));
				return row;
			}
		}
 private class LoadAppList extends AsyncTask<Void, Void, String> {

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected String doInBackground(Void... params) {
			// A fresh map on each load keeps groups from an earlier load out. model is not cleared
			// here; it is filled once per activity instance, since onCreate starts the only load.
			artistMap = new HashMap<String,ArrayList<MusicpopSongs>>();
			String selection = MediaStore.Audio.Media.IS_MUSIC + " != 0";

	        String[] projection = {
	                MediaStore.Audio.Media._ID,
	                MediaStore.Audio.Media.ARTIST,
	                MediaStore.Audio.Media.TITLE,
	                MediaStore.Audio.Media.DATA,
	                MediaStore.Audio.Media.DISPLAY_NAME,
	                MediaStore.Audio.Media.DURATION,
	                MediaStore.Audio.Media.ALBUM
	        };
	         Cursor cursor = managedQuery(
	                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
	                projection,
	                selection,
	                null,
	                null);
	         if(cursor!=null && cursor.getCount()>0){
	        	 cursor.moveToFirst();
	        	 do{
	        		 Log.d("","id is" + cursor.getString(0));
	        		 Log.d("","id" + cursor.getString(1));
	        		 Log.d("","id" + cursor.getString(3));
	        		// Column groupColumn is ARTIST or ALBUM. Rows with a null value there are
	        		// skipped entirely.
	        		String group = cursor.getString(groupColumn);
	        		if(group != null){
	        			if( !artistMap.containsKey(group)){
	        				artistMap.put(group, new ArrayList<MusicpopSongs>());
	        				model.add(group);
	        			}
	        			// Index 2 is TITLE and index 3 is DATA, the file path, as in the
	        			// projection; each song joins the list of the group it was keyed under.
	        			artistMap.get(group).add(new MusicpopSongs(cursor.getString(2),cursor.getString(3)));
	        		}
	        	 }while(cursor.moveToNext());
	        	 }
			return "";
		}

		@Override
		public void onPostExecute(String result) {
			// Runs on the UI thread after artistMap is complete, and the adapter is created only
			// here, so getView never sees a partly built map.
			if(model.size() == 0){
				
					emptylist.setText(getResources().getString(R.string.emptylist));
					emptylist.setVisibility(View.VISIBLE);
				
			}
			Log.d("", "size of model" + model.size());
			 adapter= new CustomAdapter(
					MusicpopSongListByArtist.this, model);
			listAdd.setAdapter(adapter);
			listAdd.setItemsCanFocus(false);
			
		}
	}

	
}
