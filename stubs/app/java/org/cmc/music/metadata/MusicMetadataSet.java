package org.cmc.music.metadata;

import com.mpatric.mp3agic.Mp3File;

/**
 * Stand-in for the org.cmc.music ID3 library, which no registry serves: the tags MyID3.read found
 * in a file, held as mp3agic's Mp3File.
 */
public class MusicMetadataSet {

	public final Mp3File mp3File;

	public MusicMetadataSet(Mp3File mp3File) {
		this.mp3File = mp3File;
	}
}
