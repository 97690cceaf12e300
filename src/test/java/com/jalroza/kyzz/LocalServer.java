/*
 * Binds to port 0 so the system picks a free port, which url() then reads back; one context at "/"
 * sends every path to handle(). handle() runs on the server's own threads and puts each record on
 * a blocking queue, so the test thread can wait for records in arrival order with next(). The
 * constructor already starts serving; stop() ends it.
 */
package com.jalroza.kyzz;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * A server on 127.0.0.1 for tests and examples: it answers every request with the same body and
 * records each as "METHOD /path?query body".
 */
public class LocalServer implements HttpHandler {
	private final HttpServer server;
	private final byte[] answer;
	private final LinkedBlockingQueue<String> requests = new LinkedBlockingQueue<String>();

	public LocalServer(byte[] answer) throws IOException {
		this.answer = answer;
		// A backlog of 0 lets the system choose its default queue length.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this);
		server.start();
	}

	public void handle(HttpExchange exchange) throws IOException {
		InputStream in = exchange.getRequestBody();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		// read returns -1 at the end of the body, which ends the loop.
		for(int n; (n = in.read(buffer)) > 0; ) body.write(buffer, 0, n);
		// With no body the record ends in a space, as in "GET /track "; the URI keeps any query.
		requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + body.toString("UTF-8"));
		exchange.sendResponseHeaders(200, answer.length);
		exchange.getResponseBody().write(answer);
		exchange.close();
	}

	public String url(String path) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	// The next request, or null when none comes within ten seconds.
	public String next() throws InterruptedException {
		return requests.poll(10, TimeUnit.SECONDS);
	}

	public void stop() {
		// A delay of 0 stops at once without waiting for open exchanges.
		server.stop(0);
	}
}
