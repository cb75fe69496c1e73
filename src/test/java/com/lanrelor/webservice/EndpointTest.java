/*
 * Runs order calls end to end through the factory, wired as OrderExample wires it, against an
 * OrderService started once for the class. The service's port reaches OrderConfigure through the
 * order.port system property. That property must therefore be set before a factory is created, and
 * it is cleared after the last test.
 */
package com.lanrelor.webservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import com.lanrelor.adapter.parser.Path;
import com.lanrelor.example.OrderExample;
import com.lanrelor.webservice.exception.WebServiceException;
import com.lanrelor.webservice.parser.WebServiceParser;

import com.sun.net.httpserver.HttpServer;

import java.net.ServerSocket;

import net.sf.json.JSONObject;

import org.apache.axis.message.SOAPHeaderElement;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import soap.OrderService;

/**
 * Calls the stand-in order service through EndpointFactory, wired as the example wires it.
 */
public class EndpointTest {
	/**
	 * The expected total 10.5 is 3×2 + 1.5×3, that is 6 + 4.5.
	 */
	private static final String ORDER = "{orderId:'A1',note:'gift',customer:{name:'Ann'},lines:[{item:'pen',price:3,count:2},{item:'ink',price:1.5,count:3}]}";

	private static HttpServer server;

	@BeforeClass
	public static void startService() throws Exception {
		// Port 0 lets the system pick a free port, which is then read back from the server's
		// address.
		server = OrderService.start(0);
		System.setProperty("order.port", String.valueOf(server.getAddress().getPort()));
	}

	@AfterClass
	public static void stopService() {
		server.stop(0);
		System.clearProperty("order.port");
	}

	@Test
	public void orderComesBackComputed() throws Exception {
		JSONObject result = OrderExample.createFactory(OrderExample.createParser(), null).getEndpoint("order").process(JSONObject.fromObject(ORDER));
		// Key order follows the response mapping, not the reply. The service sends lines before
		// total and note, yet total and note come right after orderId. Values are strings because
		// the reply text is copied as text.
		assertEquals("{\"orderId\":\"A1\",\"total\":\"10.5\",\"note\":\"gift\",\"customer\":{\"name\":\"Ann\"},"
				+ "\"lines\":[{\"item\":\"pen\",\"amount\":\"6\"},{\"item\":\"ink\",\"amount\":\"4.5\"}]}", result.toString());
	}

	@Test
	public void headerReachesService() throws Exception {
		// The lambda is the SOAPHeaderGenerator. The service echoes the header's text in a header
		// element, and that comes back under the key header.
		EndpointFactory factory = OrderExample.createFactory(OrderExample.createParser(), () -> new SOAPHeaderElement("http://tempuri.org/", "Token", "secret-7"));
		assertEquals("secret-7", factory.getEndpoint("order").process(JSONObject.fromObject(ORDER)).getString("header"));
	}

	/**
	 * Passes only when the call throws WebServiceException with that code. A normal return reaches
	 * fail, whose AssertionError is not caught here.
	 */
	private static void assertCode(int code, EndpointFactory factory, String key, String body) {
		try {
			factory.getEndpoint(key).process(JSONObject.fromObject(body));
			fail(key + " " + body);
		} catch (WebServiceException e) {
			assertEquals(code, e.getCode());
		}
	}

	@Test
	public void errorsHaveTheirCodes() throws Exception {
		EndpointFactory factory = OrderExample.createFactory(OrderExample.createParser(), null);
		// A required key absent fails before the call; an optional one absent is not sent
		assertCode(3, factory, "order", "{customer:{name:'Ann'}}");
		assertFalse(factory.getEndpoint("order").process(JSONObject.fromObject("{orderId:'A2',customer:{name:'Ann'}}")).has("note"));
		assertCode(2, factory, "refund", ORDER);
		// NoOperationConfigure lacks oprationName: no endpoint, while OrderConfigure loaded
		assertCode(2, factory, "broken", ORDER);

		int port = server.getAddress().getPort();
		// Binding port 0 and closing the socket again gives a port that nothing is likely to be
		// listening on, so the call fails with code 5.
		try (ServerSocket socket = new ServerSocket(0)) {
			System.setProperty("order.port", String.valueOf(socket.getLocalPort()));
		}
		try {
			assertCode(5, OrderExample.createFactory(OrderExample.createParser(), null), "order", ORDER);
		} finally {
			// The real port is put back, even if the assertion fails, so later calls in this class
			// reach the service again.
			System.setProperty("order.port", String.valueOf(port));
		}

		WebServiceParser parser = OrderExample.createParser();
		Path path = new Path();
		// A pattern that matches no file leaves the parser with no mappings. The request then
		// fails with code 3, the same code as a missing required key.
		path.setPattern("classpath*:parser/none.xml");
		parser.setPath(path);
		assertCode(3, OrderExample.createFactory(parser, null), "order", ORDER);
	}
}
