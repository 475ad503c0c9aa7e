/*
 * Runs MusicpopSongListByArtist with groupColumn set to 6 instead of its own value.
 */
package com.velrivel.music;

/**
 * The library's albums: MusicpopSongListByArtist grouped by the ALBUM column.
 */
public class MusicpopSongsByAlbum extends MusicpopSongListByArtist {

	public MusicpopSongsByAlbum() {
		groupColumn = 6;
	}
}
