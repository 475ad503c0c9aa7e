package org.cmc.music.myid3;

import com.mpatric.mp3agic.ID3v2;
import com.mpatric.mp3agic.ID3v24Tag;
import com.mpatric.mp3agic.InvalidDataException;
import com.mpatric.mp3agic.Mp3File;
import com.mpatric.mp3agic.NotSupportedException;
import com.mpatric.mp3agic.UnsupportedTagException;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.cmc.music.common.ID3WriteException;
import org.cmc.music.metadata.MusicMetadata;
import org.cmc.music.metadata.MusicMetadataSet;

/**
 * Stand-in for the org.cmc.music ID3 library, which no registry serves: reads an MP3's tags and
 * writes artist and album into its ID3v2 tag, handing the work on to mp3agic (com.mpatric).
 */
public class MyID3 {

	public MusicMetadataSet read(File file) throws IOException {
		try {
			return new MusicMetadataSet(new Mp3File(file));
		} catch (UnsupportedTagException e) {
			throw new IOException(e);
		} catch (InvalidDataException e) {
			throw new IOException(e);
		}
	}

	/** Writes the values into the file's tag; the file is rewritten through a temporary copy. */
	public void update(File file, MusicMetadataSet set, MusicMetadata values)
			throws UnsupportedEncodingException, ID3WriteException, IOException {
		Mp3File mp3 = set.mp3File;
		ID3v2 tag = mp3.hasId3v2Tag() ? mp3.getId3v2Tag() : new ID3v24Tag();
		if (values.getArtist() != null) {
			tag.setArtist(values.getArtist());
		}
		if (values.getAlbum() != null) {
			tag.setAlbum(values.getAlbum());
		}
		mp3.setId3v2Tag(tag);
		File temp = new File(file.getPath() + ".tmp");
		try {
			mp3.save(temp.getPath());
		} catch (NotSupportedException e) {
			throw new ID3WriteException(e.getMessage());
		}
		if (!temp.renameTo(file)) {
			throw new IOException("Cannot replace " + file);
		}
	}
}
