package com.lanrelor.webservice;

import static org.junit.Assert.assertEquals;

import com.lanrelor.example.OrderExample;

import com.sun.net.httpserver.HttpServer;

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
	private static final String ORDER = "{orderId:'A1',note:'gift',customer:{name:'Ann'},lines:[{item:'pen',price:3,count:2},{item:'ink',price:1.5,count:3}]}";

	private static HttpServer server;

	@BeforeClass
	public static void startService() throws Exception {
		server = OrderService.start(0);
		System.setProperty("order.port", String.valueOf(server.getAddress().getPort()));
	}

	@AfterClass
	public static void stopService() {
		server.stop(0);
		System.clearProperty("order.port");
	}

	private static EndpointFactory createFactory(SOAPHeaderGenerator headerGenerator) {
		EndpointFactory factory = new EndpointFactory();
		factory.setParser(OrderExample.createParser());
		factory.setHeaderGenerator(headerGenerator);
		factory.init();
		return factory;
	}

	@Test
	public void orderComesBackComputed() throws Exception {
		JSONObject result = createFactory(null).getEndpoint("order").process(JSONObject.fromObject(ORDER));
		assertEquals("{\"orderId\":\"A1\",\"total\":\"10.5\",\"note\":\"gift\",\"customer\":{\"name\":\"Ann\"},"
				+ "\"lines\":[{\"item\":\"pen\",\"amount\":\"6\"},{\"item\":\"ink\",\"amount\":\"4.5\"}]}", result.toString());
	}

	@Test
	public void headerReachesService() throws Exception {
		EndpointFactory factory = createFactory(() -> new SOAPHeaderElement("http://tempuri.org/", "Token", "secret-7"));
		assertEquals("secret-7", factory.getEndpoint("order").process(JSONObject.fromObject(ORDER)).getString("header"));
	}
}
