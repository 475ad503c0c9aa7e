package org.cmc.music.common;

/**
 * Stand-in for the org.cmc.music ID3 library, which no registry serves: a tag could not be
 * written.
 */
public class ID3WriteException extends Exception {

	public ID3WriteException(String message) {
		super(message);
	}
}
