package org.cmc.music.metadata;

/**
 * Stand-in for the org.cmc.music ID3 library, which no registry serves: the tag values that
 * MyID3.update writes into a file (null leaves a value as it is).
 */
public class MusicMetadata {

	private String album;
	private String artist;

	/** name is the caller's label for the values; it is not written. */
	public MusicMetadata(String name) {
	}

	public void setAlbum(String album) {
		this.album = album;
	}

	public void setArtist(String artist) {
		this.artist = artist;
	}

	public String getAlbum() {
		return album;
	}

	public String getArtist() {
		return artist;
	}
}
