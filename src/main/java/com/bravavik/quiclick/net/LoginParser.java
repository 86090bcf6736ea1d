package com.bravavik.quiclick.net;

import org.apache.http.Header;

public class LoginParser extends ResponseParser {

	/**
	 * The user id the server answers a login with, in its "userId" header; null when missing.
	 */
	public String parse(Header[] headers) {
		for (Header header : headers) {
			if ("userId".equalsIgnoreCase(header.getName())) {
				return header.getValue();
			}
		}
		return null;
	}
}
