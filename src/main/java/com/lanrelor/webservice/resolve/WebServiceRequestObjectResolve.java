/*
 * Maps a nested JSON object in the request parameters to a SOAP child element, then fills that
 * element from the same node's children through resolveNode.
 */
package com.lanrelor.webservice.resolve;

import com.lanrelor.adapter.exception.ParserException;

import javax.xml.soap.SOAPElement;

import net.sf.json.JSONObject;

import org.dom4j.Element;

public class WebServiceRequestObjectResolve extends
		WebServiceRequestResolve {

	
	@Override
	public String getNodeName() {
		return "object";
	}

	@Override
	public void resolve(Object target, Object params, Element node) throws ParserException {
		
		String name = node.attributeValue("name");
		String aliase = node.attributeValue("aliase");
		String key = aliase == null ? name : aliase;
		JSONObject object = ((JSONObject) params).optJSONObject(key);

		// An absent or non-object value fails only when the node is marked required.
		if (object == null) {
			if ("true".equalsIgnoreCase(node.attributeValue("required"))) {
				throw new ParserException(
						"xml parse error: element whose name is " + name
								+ " can not be empty");
			}
		}
		
		// The child element is added even when the object is absent, and resolveNode then receives
		// null as its parameters.
		try {		
			SOAPElement ele = ((SOAPElement) target).addChildElement(name);
			resolveNode(ele, object, node);
		} catch (Exception e) {
			throw new ParserException(e.getMessage());
		}
	}
}
