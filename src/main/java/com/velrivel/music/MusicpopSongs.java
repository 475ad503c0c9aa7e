/*
 * Holds a song title and file path pair, used to build the player's list.
 */
package com.velrivel.music;

/**
 * One song of the phone's library: its title and its file's path.
 */
public class MusicpopSongs {

	/**
	 * The constructor always sets both fields, so the empty defaults are always replaced, even by
	 * null.
	 */
	String songname = "";
	String songpath = "";

	public MusicpopSongs(String songname, String songpath) {
		this.songname = songname;
		this.songpath = songpath;
	}
}
