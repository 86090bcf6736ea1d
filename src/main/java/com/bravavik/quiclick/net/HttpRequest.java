/*
 * Mutable holder that FeedBackSender.send fills and RequestThread reads; nothing here checks that
 * the fields are set.
 */
package com.bravavik.quiclick.net;

import com.bravavik.quiclick.AppConstants.ApiAction;

import org.apache.http.Header;

/**
 * One request to the server: the action it answers to, address, method, headers and body.
 */
public class HttpRequest {
	/**
	 * Not sent to the server. RequestThread hands it back to DownloadTask, so the handler can tell
	 * results apart by action.
	 */
	private ApiAction action;
	private String url;
	private String method;
	private Header[] headers;
	/**
	 * Null for GET requests; when non-null it is written out as UTF-8 JSON.
	 */
	private String body;

	public ApiAction getAction() {
		return action;
	}

	public void setAction(ApiAction action) {
		this.action = action;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getMethod() {
		return method;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public Header[] getHeaders() {
		return headers;
	}

	public void setHeaders(Header[] headers) {
		this.headers = headers;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}
}
