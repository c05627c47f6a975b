package com.telnenor.mobile.csdk.umupdate.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * FallbackRequest against a loopback server that stands for the update service's hosts (the
 * JVM proxy setting sends the fixed URLs to it).
 */
@RunWith(RobolectricTestRunner.class)
public class FallbackRequestTest {

	private HttpServer server;
	/**
	 * Synchronized because the handler adds to it on the server's thread while the test thread
	 * reads it.
	 */
	private final List<String> asked = Collections.synchronizedList(new ArrayList<String>());
	/** What each host answers: a JSON body, or null for a server error. */
	private final Map<String, String> answers = new HashMap<String, String>();

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the system pick a free port.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			String host = exchange.getRequestHeaders().getFirst("Host");
			asked.add(host + " " + exchange.getRequestURI().getRawQuery());
			String body = answers.get(host);
			// A host with no entry gets 500 and "down", which is the failure case the fallback
			// must pass over.
			byte[] bytes = (body == null ? "down" : body).getBytes("UTF-8");
			exchange.sendResponseHeaders(body == null ? 500 : 200, bytes.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(bytes);
			}
		});
		server.start();
		// The fixed http URLs reach this server through the JVM proxy properties, which are set
		// after start so the bound port is known.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	private UpdateResponse2 request() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("version_code", 1);
		return new FallbackRequest().request(new GetParamsRequest(params));
	}

	@Test
	public void triesTheNextUrlWhenOneFails() {
		answers.put("www.app-host.example", "{\"status\":0,\"version_code\":2}");
		UpdateResponse2 response = request();
		assertEquals(2, response.json.optInt("version_code"));
		assertEquals(0, response.status);
		assertEquals(2, asked.size());
		assertEquals("www.app.example version_code=1", asked.get(0));
		assertEquals("www.app-host.example version_code=1", asked.get(1));
	}

	@Test
	public void stopsAtTheFirstUrlThatAnswersJson() {
		answers.put("www.app.example", "{\"status\":7}");
		answers.put("www.app-host.example", "{\"status\":0}");
		UpdateResponse2 response = request();
		assertEquals(7, response.status);
		// A JSON body ends the search even with status 7, so only one host is asked.
		assertEquals(1, asked.size());
	}

	@Test
	public void answerThatIsNotJsonCountsAsFailed() {
		answers.put("www.app.example", "<html>busy</html>");
		UpdateResponse2 response = request();
		// The HTML answer counts as failed and the second host gives 500, so json stays null after
		// both are tried.
		assertNull(response.json);
		assertEquals(2, asked.size());
	}
}
