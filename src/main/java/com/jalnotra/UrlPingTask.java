/*
 * Makes one blocking HTTP request with ten-second connect and read timeouts and discards the
 * response; errors are only printed, so callers never learn whether the report arrived.
 */
package com.jalnotra;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends one request to an ad server: the content as a POST body, or a plain GET.
 */
public class UrlPingTask implements Runnable {
	private final String content;
	private final String url;
	private final boolean post;

	public UrlPingTask(String content, String url, boolean post) {
		this.content = content;
		this.url = url;
		this.post = post;
	}

	public void run() {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			if(post) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				OutputStream out = conn.getOutputStream();
				// The body is the content in UTF-8, so content must be non-null whenever post is
				// true.
				out.write(content.getBytes("UTF-8"));
				out.close();
			}
			// Reading the response code is what actually sends a GET, since nothing else here
			// opens the connection.
			conn.getResponseCode();
			conn.disconnect();
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
}
