package com.bravavik.quiclick.net;

public class ActivateParser extends ResponseParser {

	/**
	 * The activation code of an app.active answer; null when missing.
	 */
	public String parse(String body) {
		return data(body).optString("activecode", null);
	}
}
