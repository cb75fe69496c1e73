/*
 * Wires the library for one call and then uses it. Two resolver sets are built, one for requests
 * and one for responses, and a parser is set up with them. An endpoint factory is built on that
 * parser, a JSON body is sent to the endpoint named by the first argument, and the JSON reply is
 * printed. The tests call createParser and createFactory, so they run with this same wiring.
 */
package com.lanrelor.example;

import com.lanrelor.adapter.parser.Path;
import com.lanrelor.adapter.resolve.AbsResolve;
import com.lanrelor.webservice.EndpointFactory;
import com.lanrelor.webservice.SOAPHeaderGenerator;
import com.lanrelor.webservice.exception.WebServiceException;
import com.lanrelor.webservice.parser.WebServiceParser;
import com.lanrelor.webservice.resolve.WebServiceRequestArrayResolve;
import com.lanrelor.webservice.resolve.WebServiceRequestKeyResolve;
import com.lanrelor.webservice.resolve.WebServiceRequestObjectResolve;
import com.lanrelor.webservice.resolve.WebServiceRequestResolve;
import com.lanrelor.webservice.resolve.WebServiceResponseArrayResolve;
import com.lanrelor.webservice.resolve.WebServiceResponseKeyResolve;
import com.lanrelor.webservice.resolve.WebServiceResponseObjectResolve;
import com.lanrelor.webservice.resolve.WebServiceResponseResolve;

import java.util.Arrays;

import net.sf.json.JSONObject;

/**
 * Calls a service as a program using the library does: endpoint key and JSON body from the
 * arguments, the JSON reply printed. The configure classes are those of
 * com.lanrelor.webservice.client.configure, the mappings those of parser/*.xml.
 */
public class OrderExample {

	public static WebServiceParser createParser() {
		WebServiceRequestResolve requestResolve = new WebServiceRequestResolve();
		// Key, object and array resolvers go in one list because setResolves gives each of them
		// the same map by node name. If a kind is left out, resolveNode throws on any mapping node
		// of that name.
		requestResolve.setResolves(Arrays.<AbsResolve>asList(new WebServiceRequestKeyResolve(), new WebServiceRequestObjectResolve(), new WebServiceRequestArrayResolve()));
		WebServiceResponseResolve responseResolve = new WebServiceResponseResolve();
		responseResolve.setResolves(Arrays.<AbsResolve>asList(new WebServiceResponseKeyResolve(), new WebServiceResponseObjectResolve(), new WebServiceResponseArrayResolve()));
		WebServiceParser parser = new WebServiceParser();
		parser.setPath(new Path());
		parser.setRequestResolve(requestResolve);
		parser.setResponseResolve(responseResolve);
		return parser;
	}

	// The header generator may be null: the example needs none
	public static EndpointFactory createFactory(WebServiceParser parser, SOAPHeaderGenerator headerGenerator) {
		EndpointFactory factory = new EndpointFactory();
		factory.setParser(parser);
		factory.setHeaderGenerator(headerGenerator);
		// init is called last, after the parser and header generator are set.
		factory.init();
		return factory;
	}

	public static void main(String[] args) {
		EndpointFactory factory = createFactory(createParser(), null);
		try {
			// The first argument is the endpoint key and the second is the JSON text. A missing
			// argument or malformed JSON throws here and is not caught.
			System.out.println(factory.getEndpoint(args[0]).process(JSONObject.fromObject(args[1])));
		} catch (WebServiceException e) {
			// The tests show code 2 for a key with no endpoint, 3 for a body or mapping the parser
			// rejects, and 5 for a service that cannot be reached.
			System.out.println("error " + e.getCode() + ": " + e.getMessage());
		}
	}
}
