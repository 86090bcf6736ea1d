/*
 * Returns a path inside a public media folder, creating the folder first if needed; the file
 * itself is only named, not created.
 */
package com.bravavik.quiclick.utils;

import android.os.Environment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * New media files on external storage, named by the time they are created.
 */
public class MediaFileUtils {

	public static File createVideoFile() throws MediaFileException {
		return createFile(Environment.DIRECTORY_MOVIES, "VID_", ".mp4");
	}

	public static File createAudioFile() throws MediaFileException {
		return createFile(Environment.DIRECTORY_MUSIC, "AUD_", ".amr");
	}

	private static File createFile(String type, String prefix, String suffix)
			throws MediaFileException {
		File dir = Environment.getExternalStoragePublicDirectory(type);
		// Throws only when the folder is missing and cannot be made.
		if (!dir.isDirectory() && !dir.mkdirs())
			throw new MediaFileException("cannot create " + dir);
		// Milliseconds in the name keep two files made within the same second apart; Locale.US
		// keeps the digits Latin whatever the device locale is.
		String time = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
		return new File(dir, prefix + time + suffix);
	}
}
