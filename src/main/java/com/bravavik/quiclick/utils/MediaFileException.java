package com.bravavik.quiclick.utils;

/**
 * No media file could be created (storage missing or not writable).
 */
public class MediaFileException extends Exception {

	public MediaFileException(String message) {
		super(message);
	}
}
