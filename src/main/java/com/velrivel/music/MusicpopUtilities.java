/*
 * Time helpers for a media player. They format a millisecond position as clock text and convert
 * between a millisecond position and a 0–100 progress value.
 */
package com.velrivel.music;

public class MusicpopUtilities {

	public String milliSecondsToTimer(long milliseconds) {
		String finalTimerString = "";
		String secondsString = "";

		// For example, 3,725,000 ms gives 1 hour, 2 minutes and 5 seconds, and returns "1:2:05".
		// Only seconds are zero-padded, and the hour part appears only when it is above zero.
		int hours = (int) (milliseconds / (1000 * 60 * 60));
		int minutes = (int) (milliseconds % (1000 * 60 * 60)) / (1000 * 60);
		int seconds = (int) ((milliseconds % (1000 * 60 * 60)) % (1000 * 60) / 1000);

		if (hours > 0) {
			finalTimerString = hours + ":";
		}
		if (seconds < 10) {
			secondsString = "0" + seconds;
		} else {
			secondsString = "" + seconds;
		}

		finalTimerString = finalTimerString + minutes + ":" + secondsString;

		return finalTimerString;
	}

	
	public int getProgressPercentage(long currentDuration, long totalDuration) {
		Double percentage = (double) 0;

		// Both values are cut to whole seconds first. For example, 30,500 of 120,000 ms gives
		// 30/120, which returns 25.
		long currentSeconds = (int) (currentDuration / 1000);
		long totalSeconds = (int) (totalDuration / 1000);

		percentage = (((double) currentSeconds) / totalSeconds) * 100;

		return percentage.intValue();
	}

	public int progressToTimer(int progress, int totalDuration) {
		int current;
		// The total is cut to whole seconds before scaling. For example, progress 50 of 200,000 ms
		// gives 100 seconds, which returns 100,000 ms.
		totalDuration = totalDuration / 1000;
		current = (int) (((double) progress) / 100 * totalDuration);

		return current * 1000;
	}

}
