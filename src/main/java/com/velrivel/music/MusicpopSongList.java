/*
 * Lists every MediaStore audio row flagged as music and offers play, tag editing and deletion for
 * a tapped row. LoadAppList fills model on a background thread and then binds CustomAdapter to it
 * in onPostExecute. The item click handler records pos and songFilePath, and the context menu
 * actions read these values afterwards. Tag edits are written through MyID3 and then rescanned by
 * a SingleMediaScanner, and a deletion rescans the removed path. model is the shared state: the
 * adapter renders it and the delete path removes rows from it in place.
 */
package com.velrivel.music;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.cmc.music.common.ID3WriteException;
import org.cmc.music.metadata.MusicMetadata;
import org.cmc.music.metadata.MusicMetadataSet;
import org.cmc.music.myid3.MyID3;

public class MusicpopSongList extends Activity {
	CustomAdapter adapter;
	ImageView refresh, back;
	TextView screen;
	DownloandDatabase db;
	static int flag = 0;
	Cursor cursor;
	TextView emptylist;
	Button restore;
	CheckBox check;
	CheckBox selectall;
	ListView listAdd;
	/**
	 * Index of the last tapped row, set in onItemClick; playSong sends it as the song index and
	 * deleteSong removes that index from model.
	 */
	int pos;
	String songpath;
	/**
	 * Songs in query order, filled by LoadAppList; the adapter is built on this same list, so a
	 * removal here shows on screen after notifyDataSetChanged.
	 */
	ArrayList<MusicpopSongs> model = new ArrayList<MusicpopSongs>();
    /**
     * Path of the last tapped song, read by the tag dialog, the tag writer and the delete dialog;
     * it stays empty until a row is tapped.
     */
    String songFilePath = "";
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.allsongs);
		db = new DownloandDatabase(this);
		listAdd = (ListView) findViewById(R.id.listmovie);
		emptylist=(TextView)findViewById(R.id.emptylist);
		screen=(TextView)findViewById(R.id.screen_name);	
		back=(ImageView)findViewById(R.id.backbut);
		screen.setText(getIntent().getStringExtra("screen_name"));
		// Records the row before opening the menu, because onContextItemSelected gets no row
		// information of its own; the menu is registered on the list and then shown from the
		// tapped view.
		listAdd.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				pos=position;
				adapter.setSelectedPosition(position);
				// songpath takes the item's toString text, while songFilePath takes the file path
				// field of the same model entry.
				songpath=listAdd.getItemAtPosition(position).toString();
				songFilePath = model.get(position).songpath;
				registerForContextMenu(listAdd); 
				view.showContextMenu(); 
			}
		});
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();				
			}
		});


		// The load runs on a background thread, and adapter stays null until onPostExecute assigns
		// it.
		new LoadAppList().execute();
	}
	
	  @Override
	    public void onCreateContextMenu(ContextMenu menu, View v,
	                ContextMenu.ContextMenuInfo menuInfo) {
		  
	          super.onCreateContextMenu(menu, v, menuInfo);
	          menu.setHeaderTitle(getResources().getString(R.string.select_option));
	          // All three items share group 0 and the view id, so onContextItemSelected tells them
	          // apart by title only.
	          menu.add(0, v.getId(), 0, getResources().getString(R.string.play));
	          menu.add(0, v.getId(), 0, getResources().getString(R.string.Edit_tags));
	          menu.add(0, v.getId(), 0, getResources().getString(R.string.delete));
	  
	    }
	  
	@Override
	public boolean onContextItemSelected(MenuItem item) { 
		
		       // Titles are compared against the same string resources used to build the menu, so
		       // the match follows the current locale; an unmatched title returns false so normal
		       // menu processing continues.
		       if (item.getTitle().toString().equals(getResources().getString(R.string.play))) {
		            playSong(item.getItemId());
		        } else if (item.getTitle().toString().equals(getResources().getString(R.string.Edit_tags))) {
		            editTags(item.getItemId());
		        } else if (item.getTitle().toString().equals(getResources().getString(R.string.delete))) {
		            deleteSong(item.getItemId());
		        } else {
		            return false;
		        }
		        return true;
	}
	
	public void playSong(int id) {
		Intent intnew = new Intent(MusicpopSongList.this, CreatingmusicPlayer.class);
		 intnew.putExtra("screen", "allsongs");
         // pos indexes model, which is in the order the MediaStore query returned.
         intnew.putExtra("songIndex", pos);
         startActivity(intnew);
		
	}
	public void editTags(int id) {
		edit_MP3Metadata_Alert();
		
	}
	public void edit_MP3Metadata_Alert(){
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER_HORIZONTAL);
		TextView Artist = new TextView(this); 
		final EditText editArtist = new EditText(this);
		TextView Album = new TextView(this); 
		final EditText editAlbum = new EditText(this);
		layout.setPadding(20, 5, 20, 5);
		Artist.setText(getResources().getString(R.string.artist));
		Album.setText(getResources().getString(R.string.album));
		
		// Reads the file's current artist and album to prefill the two fields; a failure in
		// setDataSource is caught and ignored here.
		MediaMetadataRetriever mmr = new MediaMetadataRetriever();
		try{
		mmr.setDataSource(songFilePath);
		}catch(Exception e){
			
		}
		String artistName = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
		String albumname = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM);
		// The tag values are already held as Strings, so the retriever can be released before the
		// dialog is built. From API 29 on, release declares IOException.
		try{ mmr.release(); }catch(IOException e){ }
		editArtist.setText(artistName);
		editAlbum.setText(albumname);
		
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    builder.setMessage(getResources().getString(R.string.Edit_tags));
		layout.addView(Artist);	
		layout.addView(editArtist);
		layout.addView(Album);	
		layout.addView(editAlbum);
		builder.setView(layout);
		// The write happens only on Ok, using songFilePath as it is when the button is pressed.
		builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() { 
	        public void onClick(DialogInterface dialog,int whichButton) {  
	        	setMetaDataID3TagsOfMp3File(songFilePath,editArtist.getText().toString(),editAlbum.getText().toString());
	        	
	        }
	    });
	    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog, int whichButton) {
	            dialog.cancel();
	        }
	    });
	    builder.show();
	}
	
	public void setMetaDataID3TagsOfMp3File(String  pathdata,String  artistname,String  albumname){
		Log.d("", " path == "+pathdata);
		File src = new File(pathdata );
		// Stays null if reading the tags throws, and in that case nothing is written.
		MusicMetadataSet src_set = null;
		try {
			src_set = new MyID3().read(src);
		} catch (Exception e1) {
			e1.printStackTrace();
		} // read metadata
		if (src_set == null)
			Log.i("NULL","NULL");
		else {
			// The new metadata carries only album and artist, and it is passed to update together
			// with the set read from the file.
			MusicMetadata meta = new MusicMetadata("name");
			meta.setAlbum(albumname);
			meta.setArtist(artistname);

			try {
				new MyID3().update(src, src_set, meta);
				// The rescan lets the media store pick up the new tags; the toast is reached only
				// if update did not throw.
				new SingleMediaScanner(MusicpopSongList.this, src);
				Toast.makeText(MusicpopSongList.this, getResources().getString(R.string.update_tags), Toast.LENGTH_LONG).show();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (ID3WriteException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
	}
	public void deleteSong(int id) {
			
		 // The dialog cannot be dismissed by tapping outside it, so the user must choose Yes or
		 // No.
		 AlertDialog.Builder alertdialog = new AlertDialog.Builder(MusicpopSongList.this); 
		 alertdialog.setMessage(getResources().getString(R.string.delete_song)).setCancelable(false).setPositiveButton("Yes",
		 		new DialogInterface.OnClickListener() { 
             public void onClick(DialogInterface dialog,int id) { 
            	   dialog.cancel();
        		   File songfile= new File(songFilePath);
        	 		   // The delete, rescan and row removal run only when the file exists;
        	 		   // otherwise only the empty-list check below runs.
        	 		   if(songfile!=null &&  songfile.exists()){
        	 			   boolean deleted = songfile.delete();
        	 			   // Scanning the path after deletion lets the media store drop its entry
        	 			   // for the file.
        	 			   MediaScannerConnection.scanFile(MusicpopSongList.this,
          						new String[] { songfile.getAbsolutePath() }, null, null);

        	 			   // The row is removed only if the file was deleted and pos still falls
        	 			   // inside model.
        	 			   if(deleted && pos != -1 && pos < model.size()){
        	 				   model.remove(pos);
        	 				   adapter.notifyDataSetChanged();
        	 			   }
        	 		   }
        	 		   // This check runs whether or not a row was removed, so an already empty
        	 		   // list also shows the message.
        	 		   if(model.size() == 0){
      						emptylist.setText(getResources().getString(R.string.emptylist));
      						emptylist.setVisibility(View.VISIBLE);
      					}
        	 		   }
             }).setNegativeButton("No", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int id) {
					 dialog.cancel();
				}
             });
			AlertDialog alert = alertdialog.create();
			alert.setTitle(getResources().getString(R.string.notification));
			alert.show();
		 		
	 	}
	/**
	 * Binds model entries to the downloadedsongnames layout, showing only the song name. getView
	 * reads model directly, which is the same list LoadAppList passes in as songs.
	 */
	class CustomAdapter extends ArrayAdapter<MusicpopSongs> {

		RelativeLayout layout1;
		private TextView songname = null;
		ArrayList<MusicpopSongs> songList;
		private int selectedPos = -1;
		ImageView imagesong;
		private Context context;

		public CustomAdapter(Context context, ArrayList<MusicpopSongs> songs) {
			super(MusicpopSongList.this, R.layout.downloadedsongnames,
					songs);
			this.songList = songs;
			this.context = context;
		}

		/**
		 * Stores the tapped index and redraws the visible rows.
		 */
		public void setSelectedPosition(int pos) {
			selectedPos = pos;
			CustomAdapter.this.notifyDataSetChanged();
		}

		public int getSelectedPosition() {
			return selectedPos;
		}

		@Override
		public View getView(final int position,  View convertView,
				ViewGroup parent) {
			View row = convertView;

			// Recycled rows are reused as they are and only the name text is reset, so each bind
			// has to set every view it shows.
			if (row == null) {
				LayoutInflater inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				row = inflater.inflate(R.layout.downloadedsongnames, parent, false);

			}
			layout1 = (RelativeLayout) row.findViewById(R.id.rellayout);
			songname = (TextView) row.findViewById(R.id.name);

			
			
			Log.d("", "song" + model.get(position) + ", psition :"
					+ position);
			
			
			songname.setText(model.get(position).songname);

			return row;
		}
	}

	private class LoadAppList extends AsyncTask<Void, Void, String> {

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected String doInBackground(Void... params) {
			// IS_MUSIC != 0 keeps audio marked as music and leaves out ringtones, alarms,
			// notifications and other non-music audio.
			String selection = MediaStore.Audio.Media.IS_MUSIC + " != 0";

	        String[] projection = {
	                MediaStore.Audio.Media._ID,
	                MediaStore.Audio.Media.ARTIST,
	                MediaStore.Audio.Media.TITLE,
	                MediaStore.Audio.Media.DATA,
	                MediaStore.Audio.Media.DISPLAY_NAME,
	                MediaStore.Audio.Media.DURATION
	        };
	         // managedQuery ties the cursor to the activity lifecycle; with a null sort order the
	         // provider's default order decides the order of model.
	         cursor = managedQuery(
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
	        		 Log.d("","id" + cursor.getString(4));
	        		 
	        	 // Index 2 is TITLE and index 3 is DATA, the file path, following the projection;
	        	 // changing the projection shifts these indices.
	        	 model.add(new MusicpopSongs(cursor.getString(2),
	        			  cursor.getString(3)));
	        	 }while(cursor.moveToNext());
	        	 }
			return "";
		}

		@Override
		public void onPostExecute(String result) {
			// Runs on the UI thread, so views are touched only here; the adapter is created even
			// when the list is empty.
			if(model.size() == 0){
				
					emptylist.setText(getResources().getString(R.string.emptylist));
					emptylist.setVisibility(View.VISIBLE);
				
			}
			
			Log.d("", "size of model" + model.size());
			 adapter= new CustomAdapter(
					MusicpopSongList.this, model);
			listAdd.setAdapter(adapter);
			listAdd.setItemsCanFocus(false);
			
		}
	}

	/**
	 * Scans one file in three steps: the constructor connects, onMediaScannerConnected starts the
	 * scan once the connection exists, and onScanCompleted disconnects. Within this class scanFile
	 * is called only from the connected callback.
	 */
	public class SingleMediaScanner implements MediaScannerConnection.MediaScannerConnectionClient {

	    private File mFile;
	    private MediaScannerConnection mMs;

	    public SingleMediaScanner(Context context, File f) {
	        mFile = f;
	        mMs = new MediaScannerConnection(context, this);
	        mMs.connect();
	    }

	    @Override
	    public void onMediaScannerConnected() {
	        mMs.scanFile(mFile.getAbsolutePath(), null);
	        
	    }

	    @Override
	    public void onScanCompleted(String path, Uri uri) {
	        mMs.disconnect();
	    }

	}
}
