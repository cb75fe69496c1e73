/*
 * Turns a JSON array in the request parameters into repeated SOAP child elements, one per item.
 * The array node's first child element describes each item: its name, optional alias and type.
 * Items of type "object" are built recursively through resolveNode, and any other item is written
 * as its string value.
 */
package com.lanrelor.webservice.resolve;

import com.lanrelor.adapter.exception.ParserException;

import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPException;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.dom4j.Element;

public class WebServiceRequestArrayResolve extends WebServiceRequestResolve {

	
	@Override
	public String getNodeName() {
		return "array";
	}

	@Override
	public void resolve(Object target, Object params, Element node) throws ParserException {

		// The node must have at least one child element, or this lookup fails.
		Element child = node.elements().get(0);
		String type = child.attributeValue("type");
		String name = child.attributeValue("name");
		String aliase = child.attributeValue("aliase");
		// The alias, when present, is the JSON key to read; the name is always the XML element
		// name.
		String key = aliase == null ? name : aliase;
		
		JSONArray array = ((JSONObject) params).optJSONArray(key);
				

		// A missing key, or a value that is not an array, counts as absent; the required flag is
		// read from the array node itself, not from its child.
		if (array == null) {
			if ("true".equalsIgnoreCase(node.attributeValue("required"))) {
				throw new ParserException(
						"xml parse error: element whose name is " + name
								+ " can not be empty");
			}
		}

		if (array != null) {
			for (int i = 0; i < array.size(); i++) {
				try {
					if ("object".equalsIgnoreCase(type)) {
						// Each item gets its own element with the child's name; for the array
						// [{...},{...}] two elements are added under the target.
						resolveNode(((SOAPElement) target).addChildElement(name),
								array.optJSONObject(i), child);
					} else {
						SOAPElement ele = ((SOAPElement) target).addChildElement(name);
						ele.setValue(array.opt(i).toString());
					}
				} catch (SOAPException e) {
					// Only SOAP errors are wrapped; a missing item or a null item reaching
					// toString is not caught here.
					throw new ParserException(e.getMessage());
				}
			}
		}
	}
}
