/*
 * Performs one HTTP exchange with HttpURLConnection on its own thread, then calls
 * DownloadTask.onResult exactly once. Body and headers stay null unless the server answers 200. An
 * error status, a timeout or any IOException therefore all reach the task as a null body, which it
 * treats as a failure.
 */
package com.bravavik.quiclick.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

/**
 * Runs one HttpRequest on its own thread and reports the answer (or the failure) to the task.
 */
public class RequestThread extends Thread {
	private final HttpRequest request;
	private final DownloadTask task;

	public RequestThread(HttpRequest request, DownloadTask task) {
		this.request = request;
		this.task = task;
	}

	@Override
	public void run() {
		String body = null;
		Header[] headers = null;
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(request.getUrl()).openConnection();
			// Fifteen seconds each for connecting and for reading; going past either throws an
			// IOException, which ends the request as a failure.
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			conn.setRequestMethod(request.getMethod());
			if (request.getHeaders() != null) {
				for (Header h : request.getHeaders()) {
					if (h.getValue() != null) {
						conn.setRequestProperty(h.getName(), h.getValue());
					}
				}
			}
			if (request.getBody() != null) {
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
				OutputStream out = conn.getOutputStream();
				out.write(request.getBody().getBytes("UTF-8"));
				out.close();
			}
			// Any status other than 200 leaves body and headers null, so the task sees a failure
			// and the error stream is never read.
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				InputStream in = conn.getInputStream();
				ByteArrayOutputStream buf = new ByteArrayOutputStream();
				byte[] b = new byte[4096];
				int n;
				while ((n = in.read(b)) > 0) {
					buf.write(b, 0, n);
				}
				in.close();
				body = buf.toString("UTF-8");
				List<Header> list = new ArrayList<Header>();
				// The status line comes with a null key in getHeaderFields, so it is skipped. Each
				// value of a repeated header becomes its own entry, which lets LoginParser find
				// "userId" by name.
				for (Map.Entry<String, List<String>> e : conn.getHeaderFields().entrySet()) {
					if (e.getKey() != null) {
						for (String v : e.getValue()) {
							list.add(new BasicHeader(e.getKey(), v));
						}
					}
				}
				headers = list.toArray(new Header[list.size()]);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		// Placed after the try and after disconnect, so the task is told of success and failure
		// alike.
		task.onResult(request.getAction(), body, headers);
	}
}
