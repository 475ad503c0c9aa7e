package com.velrivel.music;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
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
import android.view.Gravity;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;

/**
 * Shows one song passed in by the intent extras "screen_name", "download_link" and "songname", and
 * offers play, download and ringtone editing. Each action first reads the shared counter
 * "credtis_used", so every tenth use goes through the upgrade prompt in alert().
 */
public class MusicpopDownloadView extends Activity {
	
	TextView screen,song_name;
	Button play,download,ringtone;
	DownloandDatabase db;
	String downloadlink,songname;
	/**
	 * One notification ID, so progress updates replace the same notification and the final cancel
	 * removes it.
	 */
	int NOTIFICATION_ID = 1;
	Notification notification;
	NotificationManager notificationManager;
	DownloadFile downloadfile;
	/**
	 * Set to 1 when a download was asked for from the ringtone flow; onPostExecute then opens the
	 * editor and resets it.
	 */
	int ring =0;
	private static final int REQUEST_CODE_EDIT = 1;
	/**
	 * Path handed to the ringtone editor; it is set just before each call to startRingtoneEditor.
	 */
	String songFilePath = "";
	int fav_Flag = 0;
	ProgressDialog progressdialog;
	File outputFile = null;
	private boolean mWasGetContentIntent;

	 public static final int DIALOG_DOWNLOAD_PROGRESS =0;
	 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.download);
		
		screen = (TextView) findViewById(R.id.screen_name);
		song_name = (TextView)findViewById(R.id.songtext);
		play = (Button) findViewById(R.id.play_but);
		ringtone = (Button) findViewById(R.id.makeringtonebut);
		download = (Button) findViewById(R.id.downloadbut);
		db = new DownloandDatabase(this);
		
		screen.setText(getIntent().getStringExtra("screen_name"));
		downloadlink = getIntent().getStringExtra("download_link");
		songname = getIntent().getStringExtra("songname");
		//song_name Resize.
		song_name.setText(songname);
			// The "songname" extra must be present, since a null name throws here. Every "mp3" in
			// the name is removed, not only a trailing extension.
			if(songname.contains("mp3")){
			songname = songname.replace("mp3","");
			} // end of if(songname.contains("mp3"))
			// The name is cut to 20 characters and ".mp3" is appended, e.g. "My Song.mp3" becomes
			// "My Song." and then "My Song..mp3".
			if(songname.length()>20){
			songname = songname.substring(0,20);
			
			} // end of if(songname.length()>20)
		
		//song_name Resize.
		// This name is the saved file name, the database key and the ringtone lookup key; the
		// label keeps the original extra.
		songname = songname+".mp3";
		
		play.setOnClickListener(new View.OnClickListener(){

			public void onClick(View v) {
				
				int crdit = (getSharedPreferences("credtis_pref", Context.MODE_WORLD_READABLE)).getInt("credtis_used", 0);
				// A stored count of 10, 20, 30 and so on shows the upgrade prompt instead, and 0
				// never does. Choosing No there runs the same action.
				if(crdit>0 && crdit%10 == 0)
				{
					alert("play");
				} // end of if(crdit>0 && crdit%10 == 0)
				else
				{
					try{
					URL url = new URL(downloadlink);
					URI uri;
					
					// The multi-argument URI constructor quotes characters such as spaces that URL
					// accepts but Uri parsing and players may reject.
					uri= new URI(url.getProtocol(), url.getUserInfo(), url.getHost(), url.getPort(), url.getPath(), url.getQuery(), url.getRef());
					Uri Upath = Uri.parse(uri.toString());
					// The type comes from the link's extension, not from the local file name; an
					// unknown extension falls back to audio/mpeg.
					String extension = MimeTypeMap.getFileExtensionFromUrl(Upath.toString());
					String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
					if (mimeType == null) {
					  //fall back to a recommended mimetype for playing music
					  mimeType = "audio/mpeg";
					}
					Intent i = new Intent(Intent.ACTION_VIEW);
					
			
					i.setDataAndType(Upath, mimeType);
					startActivityForResult(i, 0);
					// The counter goes up only after a player was started; if
					// startActivityForResult throws, the count stays the same.
					getSharedPreferences("credtis_pref", Context.MODE_WORLD_READABLE).edit().putInt("credtis_used", (getSharedPreferences("credtis_pref", Context.MODE_WORLD_READABLE)).getInt("credtis_used", 0)+1).commit();
					} // end of try
					catch(Exception e)
					{
						// Any failure building the URI or starting a player closes this screen.
						finish();
						Toast.makeText(MusicpopDownloadView.this, "Error playing song. Please try again.", Toast.LENGTH_LONG).show();
					} // end of catch(Exception e)
				} // end of else
			} // end of onClick(View v)
		}); // end of play.setOnClickListener(new View.OnClickListener(){
		
		
		
		download.setOnClickListener(new View.OnClickListener(){

			public void onClick(View v) {
				
				
				int crdit = (getSharedPreferences("credtis_pref", Context.MODE_WORLD_READABLE)).getInt("credtis_used", 0);
				if(crdit>0 && crdit%10 == 0)
				{
		
					alert("download");
					
				} // end of if(crdit>0 && crdit%10 == 0)
				else
				{
					final String mp3 = songname;
					
					// This is the same folder and the same name (songname) that doInBackground
					// writes to.
					String fullpath=Environment.getExternalStorageDirectory().getAbsolutePath()+"/Music_Search_and_Download/Music";
					File folder = new File(fullpath);
					if (!folder.exists()) {
					
					Log.d("PhoneGapLog", "morgan directory "+fullpath + " created");
					folder.mkdirs();
					}
					File file = new File(folder,mp3);
					// Only files larger than 20480 bytes (20 KiB) count as already downloaded
					// here.
					if(file.exists() && file.length()>20480)
					{  
						Toast.makeText(MusicpopDownloadView.this, "Song is already downloaded", Toast.LENGTH_LONG).show();
					} // end of if(file.exists() && file.length()>20480)
					else
					{
					downloadfile = new DownloadFile();								
					downloadfile.execute();	
					} // end of else
				} // end of else
			} // end of onClick(View v)
		}); // end of download.setOnClickListener(new View.OnClickListener(){
		
		
		
		ringtone.setOnClickListener(new View.OnClickListener(){

			public void onClick(View v) {
				
				int crdit = (getSharedPreferences("credtis_pref", Context.MODE_WORLD_READABLE)).getInt("credtis_used", 0);
				if(crdit>0 && crdit%10 == 0)
				{
		
					alert("edit");
					
				} // end of if(crdit>0 && crdit%10 == 0)
				else
				{
					try{
						db.open();
						String songname = MusicpopDownloadView.this.songname;
						// Looks up a stored download by the adjusted file name; the path is
						// rebuilt from the stored "songname" column.
						Cursor cursor = db.retrieveFavourite(songname);
						if(cursor!=null && cursor.getCount()>0)
						{
							cursor.moveToFirst();
							String ringfilename = cursor.getString(cursor.getColumnIndex("songname"));
							songFilePath = Environment.getExternalStorageDirectory().getAbsolutePath()+"/Music_Search_and_Download/Music/"+ringfilename;
							startRingtoneEditor();
						} // end of if(cursor!=null && cursor.getCount()>0)
						else
						{
							AlertDialog.Builder alertdialog = new AlertDialog.Builder(MusicpopDownloadView.this);
				
							alertdialog.setMessage(MusicpopDownloadView.this.getResources().getString(R.string.download_screen_dw_song_first))
								.setCancelable(false)
								.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
								// Tells onPostExecute to open the editor once this download
								// succeeds.
								ring =1;
								downloadfile = new DownloadFile();								
								downloadfile.execute();
								dialog.cancel();
								} // end of onClick(DialogInterface dialog, int id)
								}) // end of .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
								.setNegativeButton("No", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									dialog.cancel();
								} // end of onClick(DialogInterface dialog, int id)
								}); // end of .setNegativeButton("No", new DialogInterface.OnClickListener() {
									AlertDialog alert = alertdialog.create();
									alert.setTitle(MusicpopDownloadView.this.getResources().getString(R.string.download_screen_edit_ringtone));
									alert.show();
						} // end of else
						// The cursor and database are closed after either branch; any exception is
						// only printed.
						cursor.close();
						db.close();
					} // end of try
					catch(Exception e){
						e.printStackTrace();
					} // end of catch(Exception e)
				} // end of else
		} // end of onClick(View v)
		}); // end of ringtone.setOnClickListener(new View.OnClickListener(){
		
		
		
	} // end of public void onCreate(Bundle savedInstanceState)
	
	
	
	/**
	 * Starts the ringtone editor on songFilePath, which callers must set first. The Ringtones
	 * folder is created before the editor opens, and the result comes back under
	 * REQUEST_CODE_EDIT.
	 */
	public void startRingtoneEditor()
	{
	String path = Environment.getExternalStorageDirectory().getAbsolutePath()+"/Music_Search_and_Download/Ringtones";
	File folder = new File(path);
	if (!folder.exists()) {
	Log.d("PhoneGapLog", "morgan directory "+path + " created");
	folder.mkdirs();
	} // end of if(!folder.exists())
		
	try {
		// A plain file path is parsed as a Uri with no scheme. The editor is named by explicit
		// class, so this intent never resolves to another app.
		Intent intent = new Intent(Intent.ACTION_EDIT, Uri.parse(songFilePath));
		intent.putExtra("was_get_content_intent", mWasGetContentIntent);
		intent.setClassName("com.velrivel.music","com.ringtone.EditRingtone");
		MusicpopDownloadView.this.startActivityForResult(intent,REQUEST_CODE_EDIT);
	} // end of try
	catch (Exception e) {
		// A missing editor or a failed start is only logged; the user sees nothing.
		Log.e("ringtone", "Couldn't start editor");
	} // end of catch (Exception e)
	} // end of public void startRingtoneEditor()
	
	
	
	//downloading file.
	protected Dialog onCreateDialog(int id) {
		// Only DIALOG_DOWNLOAD_PROGRESS yields a dialog, and any other id returns null. The
		// progress dialog cannot be dismissed with Back.
		Dialog dialog = null;
		switch (id) {
		case DIALOG_DOWNLOAD_PROGRESS:
		this.progressdialog = new ProgressDialog(this);
		progressdialog.setMessage(MusicpopDownloadView.this.getResources().getString(R.string.download_screen_dwing_msg));
		progressdialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressdialog.setCancelable(false);
		progressdialog.show();
		dialog = progressdialog;
		break;
		
		default:
		dialog = null;
		break;
		} // end of switch (id) 
		return dialog;
	} // end of onCreateDialog(int id)

	
	/**
	 * True only when candidate lies strictly below folder after ".." and symbolic links are
	 * resolved. The added separator stops "/x/Music2/a.mp3" from matching the folder "/x/Music",
	 * and the folder itself does not count. Throws IOException if a canonical path cannot be
	 * resolved.
	 */
	private static boolean isInsideFolder(File folder, File candidate) throws IOException {
		String base = folder.getCanonicalPath();
		String path = candidate.getCanonicalPath();
		return path.startsWith(base + File.separator);
	}
	
	/**
	 * Returns the last path segment of downloadlink, e.g. ".../files/song.mp3" gives "song.mp3"; a
	 * malformed link gives "".
	 */
	public String returnpath(){
		URL url = null;
		String lastSegment="";
		
		try {
			url = new URL(downloadlink);
			URI uri = null;
			try {
				uri = new URI(url.getProtocol(), url.getUserInfo(), url.getHost(), url.getPort(), url.getPath(), url.getQuery(), url.getRef());
			} // end of try
			catch (URISyntaxException e) {
				e.printStackTrace();
			} // end of catch (URISyntaxException e)
			uri.toURL();
			String linkPath = url.getPath();
			String[] segments = linkPath.split("/");
			int last=segments.length-1;
			lastSegment=segments[last];
		} // end of try
		catch (MalformedURLException e1) {
			e1.printStackTrace();
		} // catch (MalformedURLException e1)
		return lastSegment;
	} // end of returnpath()
	
	
	//......................ALERT........................
	public void alert(final String option){
		// Upgrade prompt for every tenth use. option is "play", "download" or "edit", and No runs
		// that action the way its button does; any other value does nothing.
		AlertDialog.Builder alertdialog = new AlertDialog.Builder(this);
		alertdialog.setTitle(getResources().getString(R.string.app_name));
		alertdialog.setMessage("It's been our pleasure to serve you with best of the features. However its difficult to sustain and motivate a development team without Money and Ad's don't pay us well besides destroying your user experience. We request you to move away from Ad's and upgrade to paid versions.")
		.setCancelable(false)
		.setPositiveButton("Upgrade",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();	
				Intent i = new Intent();
				i.setAction(Intent.ACTION_VIEW);
				i.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.velrivel.musicpro"));
				startActivity(i);
			} // end of onClick(DialogInterface dialog, int id)
		})
		.setNegativeButton("No", new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int id) {
			dialog.cancel();	
			if(option.equals("play"))
			{
				try{
					URL url = new URL(downloadlink);
					URI uri;
					
					uri= new URI(url.getProtocol(), url.getUserInfo(), url.getHost(), url.getPort(), url.getPath(), url.getQuery(), url.getRef());
					
					Uri Upath = Uri.parse(uri.toString());
					String extension = MimeTypeMap.getFileExtensionFromUrl(Upath.toString());
					String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
					if (mimeType == null) {
					  //fall back to a recommended mimetype for playing music
					  mimeType = "audio/mpeg";
					}
					Intent i = new Intent(Intent.ACTION_VIEW);
							
					i.setDataAndType(Upath, mimeType);
					startActivityForResult(i, 0);
					getSharedPreferences("credtis_pref", Context.MODE_WORLD_READABLE).edit().putInt("credtis_used", (getSharedPreferences("credtis_pref", Context.MODE_WORLD_READABLE)).getInt("credtis_used", 0)+1).commit();
				} // end of try
				catch(Exception e)
				{
					finish();
					Toast.makeText(MusicpopDownloadView.this, "Error playing song. Please try again.", Toast.LENGTH_LONG).show();
				} // end of catch(Exception e)
			} // end of if(option.equals("play"))
			else if(option.equals("download"))
			{
						final String mp3 = songname;
						
						String fullpath=Environment.getExternalStorageDirectory().getAbsolutePath()+"/Music_Search_and_Download/Music";
						File folder = new File(fullpath);
						if (!folder.exists()) {
						
						Log.d("PhoneGapLog", "morgan directory "+fullpath + " created");
						folder.mkdirs();
						}
						File file = new File(folder,mp3);
						if(file.exists() && file.length()>20480)
						{  
							Toast.makeText(MusicpopDownloadView.this, "Song is already downloaded", Toast.LENGTH_LONG).show();
						} // end of if(file.exists() && file.length()>20480)
						else
						{
						downloadfile = new DownloadFile();								
						downloadfile.execute();	
						} // end of else
			} // end of else if(option.equals("download"))
			else if(option.equals("edit"))
			{
				try{
					db.open();
					String songname = MusicpopDownloadView.this.songname;
					Cursor cursor = db.retrieveFavourite(songname);
					if(cursor!=null && cursor.getCount()>0)
					{
						cursor.moveToFirst();
						String ringfilename = cursor.getString(cursor.getColumnIndex("songname"));
						songFilePath = Environment.getExternalStorageDirectory().getAbsolutePath()+"/Music_Search_and_Download/Music/"+ringfilename;
						startRingtoneEditor();
					} // end of if(cursor!=null && cursor.getCount()>0)
					else
					{
						AlertDialog.Builder alertdialog = new AlertDialog.Builder(MusicpopDownloadView.this);
					
							alertdialog.setMessage(MusicpopDownloadView.this.getResources().getString(R.string.download_screen_dw_song_first))
							.setCancelable(false)
							.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
							ring =1;
							downloadfile = new DownloadFile();								
							downloadfile.execute();
							dialog.cancel();
							} // end of onClick(DialogInterface dialog, int id)
							}) // end of .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
							.setNegativeButton("No", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							} // end of onClick(DialogInterface dialog, int id)
							}); // end of .setNegativeButton("No", new DialogInterface.OnClickListener() {
								AlertDialog alert = alertdialog.create();
								alert.setTitle(MusicpopDownloadView.this.getResources().getString(R.string.download_screen_edit_ringtone));
								alert.show();
					} // end of else
					cursor.close();
					db.close();
				} // end of try
				catch(Exception e){
					e.printStackTrace();
				} // end of catch(Exception e)
			} // end of else if(option.equals("edit"))
		} // end of onClick(DialogInterface dialog, int id)
		}); // end of .setNegativeButton("No", new DialogInterface.OnClickListener() {
		AlertDialog alert = alertdialog.create();
		alert.show();	
	} // end of public void alert()
	
	
	
	/**
	 * Downloads downloadlink into the Music folder under songname and reports progress in a
	 * notification. Values passed to execute are ignored because the task reads the activity's
	 * fields. exist and fail carry the outcome to onPostExecute.
	 */
	public class DownloadFile extends AsyncTask<String, String, String> {
		
		
	File file;
	String mp3;
	int exist = 0;
	int fail = 0;
	CharSequence contentTitle,contentText;
	PendingIntent contentIntent;
	CharSequence tickerText;
	int icon;
	long time;
	Context context;
	String finaluri = null;
	
	
	
	public void downloadNotification(){
		
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
	
	
		icon = R.drawable.icon;
		tickerText = "Downloading...";		
		time = System.currentTimeMillis();
		notification = new Notification(icon, tickerText, time);
		context = getApplicationContext();
		contentTitle = "Your download is in progress";
		contentText = "0% complete";
		Intent notificationIntent = new Intent(android.content.Intent.ACTION_VIEW);
		notificationIntent.setType("audio/*");
		contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
		notification.setLatestEventInfo(context, contentTitle, contentText, contentIntent);
		notificationManager.notify(NOTIFICATION_ID, notification);
		
		
	} // end of public void downloadNotification()
	
	
	
	@Override
	protected void onPreExecute() {
		// This runs on the UI thread before doInBackground, so the notification exists before the
		// first progress update.
		downloadNotification();
		
		Toast t=Toast.makeText(MusicpopDownloadView.this, "Your Download is in progress. Please check the notification area for the progress. " +
		"Once download completed, it will be available in your download list", Toast.LENGTH_LONG);
		t.setGravity(Gravity.CENTER, 0, 0);
		t.show();
		
		super.onPreExecute();
		
	}

	@Override
	
	protected String doInBackground(String... url) {
		try{
		URL url1 = new URL(downloadlink);
		URL savedurl=url1;
			URI uri = null;
			try {
				// On a URISyntaxException the raw URL is used as is.
				uri = new URI(url1.getProtocol(), url1.getUserInfo(), url1.getHost(), url1.getPort(), url1.getPath(), url1.getQuery(), url1.getRef());
				url1=uri.toURL();
			} catch (URISyntaxException e) {
				e.printStackTrace();
			}
		
		URLConnection connection = url1.openConnection();
		connection.connect();
		// this will be useful so that you can show a tipical 0-100%
		// progress bar
		int lengthOfFile = connection.getContentLength();
		
		File sdrFolder = new File(Environment.getExternalStorageDirectory()+"/Music_Search_and_Download");
		boolean success= false;
		if (!sdrFolder.exists()) {
			success = sdrFolder.mkdir();
			
			
		} // end of if (!sdrFolder.exists()) {
		String PATH = Environment.getExternalStorageDirectory() + "/Music_Search_and_Download/Music";
		// The Music folder is created on both branches, and mkdirs also creates the parent if the
		// mkdir above failed.
		if(!success)
		{
		
		 file = new File(PATH);
		file.mkdirs();
		
		} // end of if(!success){
		
		else
		{
			 file = new File(PATH);
			file.mkdirs();
		} // end of else
		
		 // mp3 holds the link's last path segment; the saved file is named from songname instead.
		 String linkPath = savedurl.getPath();
			String[] segments = linkPath.split("/");
			int last=segments.length-1;
			mp3=segments[last];
		
		finaluri = PATH + "/" + songname;
		File target = new File(PATH + "/" + songname);
		// songname comes from an intent extra. A name that resolves outside the Music folder, such
		// as one containing "../", is rejected and counts as a failed download.
		if (!isInsideFolder(new File(PATH), target)) {
			throw new IOException("Invalid song file name");
		}
		outputFile = target;
		// An existing file is never overwritten; this is reported through exist instead.
		if (!outputFile.exists()) {
		Log.d("","does not exist");
		// Both streams are closed however the copy ends.
		try (FileOutputStream fos = new FileOutputStream(outputFile);
				InputStream is = connection.getInputStream()) {
		
		byte[] buffer = new byte[1024];
		int len1 = 0;
		long total = 0;
		
		while ((len1 = is.read(buffer)) != -1) {
		total += len1; // total = total + len1
		// Percent done in long arithmetic, e.g. 512000 of 2048000 bytes gives 25. A server that
		// sends no length (-1) gets no percentage.
		if (lengthOfFile > 0) {
		int percent = (int) (100L * total / lengthOfFile);
		
		publishProgress(""+percent);
		}
		fos.write(buffer, 0, len1);
		
		} // end of while ((len1 = is.read(buffer)) != -1) {
		}
		} // end of if (!outputFile.exists()) {
		else
		{
		 exist =1;
		
		} // end of else
		} catch (Exception e) {
			// Any exception, including a rejected name, sets fail and deletes the file at
			// outputFile, so a partial write is not later counted as downloaded.
			fail =1;
			if(outputFile!=null && outputFile.exists()){
				outputFile.delete();
			}
		}
		return null;}
	
	
	@Override
	public void onProgressUpdate(String... progress) {
		// setting progress percentage
		contentText = Integer.parseInt(progress[0])+"% complete";
		// Runs on the UI thread; the value is the percentage string sent by publishProgress.
		notification.setLatestEventInfo(context, contentTitle, contentText, contentIntent);
		notificationManager.notify(NOTIFICATION_ID, notification);
		
		super.onProgressUpdate(progress);
	}
	
	
	
	@Override
	protected void onPostExecute(String unused) {
		// Runs after every progress update and on both success and failure, so the progress
		// notification always goes away.
		notificationManager.cancel(NOTIFICATION_ID);
		// fail 0 also covers a file that already existed: the row is still inserted and the
		// counter still goes up.
		if(fail ==0)
		{
			db.open();
			if(fav_Flag == 1)
			{
				db.insertdownload(songname, downloadlink,1);
				fav_Flag = 0;
				getSharedPreferences("credtis_pref", Context.MODE_WORLD_READABLE).edit().putInt("credtis_used", (getSharedPreferences("credtis_pref", Context.MODE_WORLD_READABLE)).getInt("credtis_used", 0)+1).commit();
				Toast.makeText(MusicpopDownloadView.this, "This song is added to your favorite list.", Toast.LENGTH_LONG).show();
			} // end of if(fav_Flag == 1)
			else
			{
				// Reset first, so a later plain download does not reopen the editor.
				if(ring ==1){
				ring = 0;	
				songFilePath = Environment.getExternalStorageDirectory().getAbsolutePath()+"/Music_Search_and_Download/Music/"+songname;
				db.insertdownload(songname, downloadlink,0);
				getSharedPreferences("credtis_pref", Context.MODE_WORLD_READABLE).edit().putInt("credtis_used", (getSharedPreferences("credtis_pref", Context.MODE_WORLD_READABLE)).getInt("credtis_used", 0)+1).commit();
				startRingtoneEditor();
				}
				else
				{
				db.insertdownload(songname, downloadlink,0);
				getSharedPreferences("credtis_pref", Context.MODE_WORLD_READABLE).edit().putInt("credtis_used", (getSharedPreferences("credtis_pref", Context.MODE_WORLD_READABLE)).getInt("credtis_used", 0)+1).commit();
				}
			} // end of else
			db.close();
			// Asks the media scanner to pick up the new file.
			MediaScannerConnection.scanFile(MusicpopDownloadView.this, new String[] { finaluri }, null, null);
			
			Toast.makeText(MusicpopDownloadView.this, "Download is completed", Toast.LENGTH_LONG).show();
		} // end of if(fail ==0)
		if(fail ==1)
		Toast.makeText(MusicpopDownloadView.this, "Sorry,Failed to download this song", Toast.LENGTH_LONG).show();
		if(exist ==1)
		{
		exist = 0;
		Toast.makeText(MusicpopDownloadView.this, "Song is already downloaded", Toast.LENGTH_LONG).show();
		} // end of if(exist ==1)
		} // end of protected void onPostExecute()
		} // end of DownloadFile class.
		
		
		
	} // end of MusicpopDownloadView.java
