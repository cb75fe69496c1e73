/*
 * Writes one scalar request value as a SOAP child element named by the node, reading the JSON
 * value under the alias if set, else under the name.
 */
package com.lanrelor.webservice.resolve;

import com.lanrelor.adapter.exception.ParserException;

import javax.xml.soap.SOAPElement;

import net.sf.json.JSONObject;

import org.dom4j.Element;

public class WebServiceRequestKeyResolve extends WebServiceRequestResolve {

	@Override
	public String getNodeName() {
		return "key";
	}

	@Override
	public void resolve(Object target, Object params, Element node) throws ParserException  {
		
		String name = node.attributeValue("name");
		String aliase = node.attributeValue("aliase");		
		String key = aliase == null ? name : aliase;
		String value = ((JSONObject) params).optString(key, null);

		// The strings "null" and "<null>" count as empty for the required check only; they still
		// get written below, because only a real null is skipped.
		if (value == null || "null".equalsIgnoreCase(value) || "<null>".equalsIgnoreCase(value)) {
			if ("true".equalsIgnoreCase(node.attributeValue("required"))) {
				throw new ParserException("xml parse error: element whose name is "
						+ name + " can not be empty");
			}
		}

		try {
			if (value != null) {
				SOAPElement ele = ((SOAPElement) target).addChildElement(name);
				ele.setValue(value);
			}
		} catch (Exception e) {
			// Errors from adding the element or setting its value are turned into ParserException.
			throw new ParserException(e.getMessage());
		}
	}
}
