/*
 * Plays one list of songs with play/pause, next, previous and a seek bar. onCreate rebuilds the
 * list for the "screen" extra in loadSongs, creates the MediaPlayer and only then calls playSong
 * for "songIndex". This order matters because playSong needs both the songs and mp. playSong
 * restarts the Runnable that refreshes the time labels and progress every 100 ms on the main
 * Handler. Dragging the seek bar pauses that Runnable and seeks when the drag ends. When a song
 * completes, the next one plays, and onDestroy stops the Runnable before releasing the player.
 */
package com.velrivel.music;

import android.app.Activity;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

/**
 * Plays item "songIndex" of the list of the screen named in "screen" (allsongs, download,
 * favorite, ringtones, or a group of MusicpopSongFiles, named by "albumname"), rebuilding that
 * list the way the screen does.
 */
public class CreatingmusicPlayer extends Activity implements MediaPlayer.OnCompletionListener,
		SeekBar.OnSeekBarChangeListener {

	/**
	 * Created once in onCreate and reset for every song. It is released in onDestroy, so no
	 * callback may use it after that.
	 */
	MediaPlayer mp;
	ArrayList<MusicpopSongs> songs = new ArrayList<MusicpopSongs>();
	/**
	 * Always within 0 to songs.size()-1 once a song has been chosen. Next and previous add or
	 * subtract 1 from this index.
	 */
	int currentSongIndex;
	Button btnPlay, btnNext, btnPrevious;
	SeekBar songProgressBar;
	TextView songTitleLabel, songCurrentDurationLabel, songTotalDurationLabel;
	MusicpopUtilities utils = new MusicpopUtilities();
	/**
	 * Created on the main thread, so mUpdateTimeTask runs there and can touch the views.
	 */
	Handler mHandler = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.player);
		btnPlay = (Button) findViewById(R.id.btnPlay);
		btnNext = (Button) findViewById(R.id.btnNext);
		btnPrevious = (Button) findViewById(R.id.btnPrevious);
		songProgressBar = (SeekBar) findViewById(R.id.songProgressBar);
		songTitleLabel = (TextView) findViewById(R.id.songTitle);
		songCurrentDurationLabel = (TextView) findViewById(R.id.songCurrentDurationLabel);
		songTotalDurationLabel = (TextView) findViewById(R.id.songTotalDurationLabel);

		loadSongs(getIntent().getStringExtra("screen"));
		// Must exist before playSong is called, and also before the button listeners below can
		// run.
		mp = new MediaPlayer();
		mp.setOnCompletionListener(this);
		songProgressBar.setOnSeekBarChangeListener(this);
		// Defaults to the first song when the extra is missing.
		playSong(getIntent().getIntExtra("songIndex", 0));

		btnPlay.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Toggles between pause and start on the same prepared player. The label shows the
				// action the next tap will perform.
				if (mp.isPlaying()) {
					mp.pause();
					btnPlay.setText(R.string.play);
				} else {
					mp.start();
					btnPlay.setText("Pause");
				}
			}
		});
		btnNext.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				playSong(currentSongIndex + 1);
			}
		});
		btnPrevious.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				playSong(currentSongIndex - 1);
			}
		});
	}

	void loadSongs(String screen) {
		String folder = Environment.getExternalStorageDirectory().getAbsolutePath()
				+ "/Music_Search_and_Download/";
		if ("allsongs".equals(screen)) {
			// managedQuery leaves the cursor to the activity, so it is not closed here. Only rows
			// with a non-zero IS_MUSIC are kept.
			Cursor cursor = managedQuery(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
					new String[] { MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DATA },
					MediaStore.Audio.Media.IS_MUSIC + " != 0", null, null);
			while (cursor != null && cursor.moveToNext()) {
				songs.add(new MusicpopSongs(cursor.getString(0), cursor.getString(1)));
			}
		} else if ("download".equals(screen) || "ringtones".equals(screen)) {
			// Uses File.list order, which the caller's list must share for songIndex to refer to
			// the same file. A missing folder gives null and leaves the list empty.
			String dir = folder + ("download".equals(screen) ? "Music" : "Ringtones");
			String[] files = new File(dir).list();
			if (files != null) {
				for (String name : files) {
					songs.add(new MusicpopSongs(name, dir + "/" + name));
				}
			}
		} else if ("favorite".equals(screen)) {
			DownloandDatabase db = new DownloandDatabase(this);
			db.open();
			Cursor cur = db.retrievefav();
			while (cur.moveToNext()) {
				// The favourites table stores only file names. Each name is joined to the Music
				// folder to form the path.
				String name = cur.getString(cur.getColumnIndex("songname"));
				songs.add(new MusicpopSongs(name, folder + "Music/" + name));
			}
			cur.close();
			db.close();
		} else {
			// Any other screen means a group from MusicpopSongListByArtist.artistMap, looked up by
			// the "albumname" extra.
			songs.addAll(MusicpopSongListByArtist.artistMap.get(getIntent().getStringExtra("albumname")));
		}
	}

	/** Plays item index of the list; past either end it goes round to the other. */
	public void playSong(int index) {
		if (songs.isEmpty()) {
			return;
		}
		// Wraps in both directions. With 3 songs, index -1 gives (-1 + 3) % 3 = 2 and index 3
		// gives (0 + 3) % 3 = 0.
		currentSongIndex = (index % songs.size() + songs.size()) % songs.size();
		MusicpopSongs song = songs.get(currentSongIndex);
		try {
			// The player must be reset before a new data source can be set.
			mp.reset();
			mp.setDataSource(song.songpath);
			mp.prepare();
			mp.start();
			songTitleLabel.setText(song.songname);
			btnPlay.setText("Pause");
			songProgressBar.setProgress(0);
			// The bar runs from 0 to 100. The update task and onStopTrackingTouch convert between
			// this scale and milliseconds.
			songProgressBar.setMax(100);
			updateProgressBar();
		} catch (Exception e) {
			// Any failure in setting, preparing or starting the song ends here. The title and
			// progress are left as they were.
			Toast.makeText(this, "Error playing song. Please try again.", Toast.LENGTH_LONG).show();
		}
	}

	public void updateProgressBar() {
		// Removing any pending run before posting keeps only one refresh loop alive after repeated
		// plays or seeks.
		mHandler.removeCallbacks(mUpdateTimeTask);
		mHandler.post(mUpdateTimeTask);
	}

	private Runnable mUpdateTimeTask = new Runnable() {
		public void run() {
			long totalDuration = mp.getDuration();
			long currentDuration = mp.getCurrentPosition();
			songTotalDurationLabel.setText(utils.milliSecondsToTimer(totalDuration));
			songCurrentDurationLabel.setText(utils.milliSecondsToTimer(currentDuration));
			songProgressBar.setProgress(utils.getProgressPercentage(currentDuration, totalDuration));
			// Reposts itself, so the task runs until something removes it.
			mHandler.postDelayed(this, 100);
		}
	};

	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromTouch) {
	}

	public void onStartTrackingTouch(SeekBar seekBar) {
		// Stops the refresh while the user drags, so the task does not overwrite the thumb
		// position.
		mHandler.removeCallbacks(mUpdateTimeTask);
	}

	public void onStopTrackingTouch(SeekBar seekBar) {
		// Converts the 0 to 100 bar position back into milliseconds of the current song, then
		// restarts the refresh.
		mp.seekTo(utils.progressToTimer(seekBar.getProgress(), mp.getDuration()));
		updateProgressBar();
	}

	public void onCompletion(MediaPlayer player) {
		// Advances through the list automatically, wrapping from the last song to the first.
		playSong(currentSongIndex + 1);
	}

	@Override
	protected void onDestroy() {
		// The task is removed before release because it reads mp's duration and position.
		mHandler.removeCallbacks(mUpdateTimeTask);
		mp.release();
		super.onDestroy();
	}
}
