package com.velrivel.music;

/**
 * Holds one favourite's song name and link, stored as given.
 */
public class MusicpopMyFavoriteSong {
	
	String songname = "";
	String url = "";
	public MusicpopMyFavoriteSong(String songname, String url)
	{
		this.songname = songname;
		this.url = url;
	} // end of public MusicpopMyFavoriteSong(String songname, String url)
} // end of class.
