package com.lanrelor.webservice.client.configure;

import com.lanrelor.webservice.WebServiceClientConfigure;

/**
 * A configure class without oprationName: the factory logs it, gives it no endpoint and goes on.
 */
@WebServiceClientConfigure(key = "broken")
public class NoOperationConfigure {
	private String targetEndpointAddress = "http://localhost:8080/";
}
