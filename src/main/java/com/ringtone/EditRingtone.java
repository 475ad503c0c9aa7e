/*
 * Cuts a time range out of an MP3 and saves it as a ringtone. onCreate fills the form with a start
 * of 0, an end of 30 and the source file's name without ".mp3". The save button calls save(),
 * which parses the two times and builds the output file in the Ringtones folder. It then calls
 * cut() to copy the selected frames, records the new file in MediaStore as a ringtone, and
 * finishes with that uri as the result. cut() is static and uses no activity state, so it can be
 * called on its own with any input and output file.
 */
package com.ringtone;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.velrivel.music.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;

/**
 * Cuts a part of an MP3 (the intent's data, a file path) into the Ringtones folder: the whole
 * frames that start between the start and the end, in seconds, go to <name>.mp3.
 */
public class EditRingtone extends Activity {

	/**
	 * Kbps for each bitrate index, used when the version field says MPEG 1. cut() multiplies the
	 * entry by 1000 and skips headers with index 0 or 15 before it reads the table.
	 */
	static final int[] BITRATES_MPEG1 = { 0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320 };
	static final int[] BITRATES_MPEG2 = { 0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160 };
	/**
	 * Indexed by the header's two rate bits, and index 3 is rejected first. cut() shifts the value
	 * right once for MPEG 2 and twice for MPEG 2.5, so 44100 becomes 22050 or 11025.
	 */
	static final int[] SAMPLE_RATES = { 44100, 48000, 32000 };

	String path;
	EditText start, end, name;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.editor);
		// The data uri's string is used as a plain file path. This works because SelectRingtone
		// builds the uri with Uri.parse on the MediaStore DATA path.
		path = getIntent().getData().toString();
		String title = new File(path).getName();
		((TextView) findViewById(R.id.info)).setText(title);
		start = (EditText) findViewById(R.id.starttext);
		end = (EditText) findViewById(R.id.endtext);
		name = (EditText) findViewById(R.id.filename);
		start.setText("0");
		end.setText("30");
		// Removes a trailing .mp3 in any letter case, so "Song.MP3" becomes "Song". save() adds
		// ".mp3" back.
		name.setText(title.replaceAll("(?i)\\.mp3$", ""));
		findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				save();
			}
		});
	}

	void save() {
		double from, to;
		// If either field is not a number, both times become 0. The from >= to check then rejects
		// the input with the same message used for a reversed range.
		try {
			from = Double.parseDouble(start.getText().toString());
			to = Double.parseDouble(end.getText().toString());
		} catch (NumberFormatException e) {
			from = to = 0;
		}
		if (from >= to) {
			Toast.makeText(this, "The start must be before the end.", Toast.LENGTH_LONG).show();
			return;
		}
		File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
				+ "/Music_Search_and_Download/Ringtones");
		// The result of mkdirs is ignored. If the folder cannot be made, the FileOutputStream in
		// cut() fails, and that IOException is shown as the "could not be saved" toast.
		dir.mkdirs();
		File out = new File(dir, name.getText() + ".mp3");
		try {
			cut(new File(path), out, from, to);
		} catch (IOException e) {
			Toast.makeText(this, "Sorry, the ringtone could not be saved.", Toast.LENGTH_LONG).show();
			return;
		}
		ContentValues values = new ContentValues();
		values.put(MediaStore.Audio.Media.DATA, out.getAbsolutePath());
		values.put(MediaStore.Audio.Media.TITLE, name.getText().toString());
		values.put(MediaStore.Audio.Media.MIME_TYPE, "audio/mpeg");
		values.put(MediaStore.Audio.Media.IS_RINGTONE, 1);
		Uri uri = getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
		setResult(RESULT_OK, new Intent().setData(uri != null ? uri : Uri.fromFile(out)));
		finish();
	}

	/**
	 * Walks the MPEG audio Layer III frames of in, after any ID3v2 tag, and writes to out each
	 * whole frame that starts at or after from and before to seconds. Returns the frames written.
	 */
	static int cut(File in, File out, double from, double to) throws IOException {
		byte[] data = Files.readAllBytes(in.toPath());
		int i = 0;
		if (data.length > 10 && data[0] == 'I' && data[1] == 'D' && data[2] == '3') {
			// The ID3v2 tag size is stored as four bytes of 7 bits each, and the 10-byte tag
			// header is added to it. For example, size bytes 0, 0, 2, 1 give 2<<7 | 1 = 257, so
			// scanning starts at byte 267.
			i = 10 + ((data[6] & 0x7f) << 21 | (data[7] & 0x7f) << 14 | (data[8] & 0x7f) << 7 | (data[9] & 0x7f));
		}
		int written = 0;
		double time = 0;
		OutputStream os = new FileOutputStream(out);
		try {
			// A header needs four bytes. Near the end of the data, the loop stops instead of
			// reading past the array.
			while (i + 4 <= data.length) {
				int header = (data[i] & 0xff) << 24 | (data[i + 1] & 0xff) << 16 | (data[i + 2] & 0xff) << 8 | (data[i + 3] & 0xff);
				int version = (header >> 19) & 3; // 3 MPEG 1, 2 MPEG 2, 0 MPEG 2.5
				int layer = (header >> 17) & 3; // 1 Layer III
				int bitrateIndex = (header >> 12) & 15;
				int rateIndex = (header >> 10) & 3;
				// Any byte that does not start a usable Layer III header is skipped one byte at a
				// time. This lets the scan resynchronise after the tag or after junk bytes.
				if ((header >>> 21) != 0x7ff || version == 1 || layer != 1 || bitrateIndex == 0
						|| bitrateIndex == 15 || rateIndex == 3) {
					i++;
					continue;
				}
				boolean mpeg1 = version == 3;
				int bitrate = (mpeg1 ? BITRATES_MPEG1 : BITRATES_MPEG2)[bitrateIndex] * 1000;
				// MPEG 1 keeps the table rate. Version 2 halves it and version 0 quarters it, so
				// rateIndex 1 gives 48000, 24000 or 12000.
				int sampleRate = SAMPLE_RATES[rateIndex] >> (mpeg1 ? 0 : version == 2 ? 1 : 2);
				int samples = mpeg1 ? 1152 : 576;
				// Frame bytes are samples/8 times bitrate over sample rate, plus one when the
				// padding bit is set. At MPEG 1, 128 kbps and 44100 Hz: 144 * 128000 / 44100 = 417
				// (integer division), or 418 with padding.
				int length = samples / 8 * bitrate / sampleRate + ((header >> 9) & 1);
				// A last frame cut off by the end of the file is never written.
				if (i + length > data.length) {
					break;
				}
				// Each frame is judged by its start time only. With 0.024 s frames, the range 0 to
				// 30 keeps the frames starting at 0 through 29.976, which is about 1250 frames.
				// Scanning continues to the end of the file, but only frames in the range are
				// written.
				if (time >= from && time < to) {
					os.write(data, i, length);
					written++;
				}
				// Time advances for every frame, including frames that are not written. This keeps
				// later frames aligned with their real position in the song.
				time += (double) samples / sampleRate;
				i += length;
			}
		} finally {
			// The output is closed even if a write throws. The partly written file is left in
			// place.
			os.close();
		}
		return written;
	}
}
