/*
 * Base class for request resolvers that build a SOAP body from JSON parameters. It gives the
 * starting element and normalizes the parameters; subclasses set the node name and resolve
 * behaviour.
 */
package com.lanrelor.webservice.resolve;

import com.lanrelor.adapter.exception.ParserException;
import com.lanrelor.adapter.resolve.AbsResolve;

import javax.xml.soap.SOAPException;

import net.sf.json.JSONObject;

import org.apache.axis.message.RPCElement;
import org.dom4j.Element;

public class WebServiceRequestResolve extends AbsResolve {

	@Override
	protected Object initResult() {

		try {

			// The wrapper element "request" in the default namespace is built each time, and only
			// its "params" child is returned as the target subclasses write into.
			RPCElement root = new RPCElement("request");
			root.setNamespaceURI("http://tempuri.org/");
			return root.addChildElement("params");
		} catch (SOAPException e) {
			// A failure to add the child gives a null result rather than an exception.
			return null;
		}
	}

	@Override
	protected Object formatParams(Object params) throws ParserException {

		// Null parameters become an empty object, so key lookups find nothing and only required
		// nodes raise errors.
		if (params == null) {
			return new JSONObject();
		}
		
		if (params instanceof JSONObject) {
			return params;
		} else {
			try {
				return JSONObject.fromObject(params);
			} catch (Exception e) {
				throw new ParserException(e.getMessage());
			}
		}
	}

	/**
	 * Does nothing here; subclasses provide the behaviour for their node type.
	 */
	public void resolve(Object target, Object params, Element node) throws ParserException {
	}

	public String getNodeName() {
		return null;
	}
}
