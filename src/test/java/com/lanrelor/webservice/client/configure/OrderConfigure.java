package com.lanrelor.webservice.client.configure;

import com.lanrelor.webservice.WebServiceClientConfigure;

/**
 * The order service of the example, on this machine; the port comes from the system property
 * order.port.
 */
@WebServiceClientConfigure(key = "order")
public class OrderConfigure {
	private String targetEndpointAddress = "http://localhost:" + System.getProperty("order.port", "8080") + "/";
	private String oprationName = "PlaceOrder";
}
