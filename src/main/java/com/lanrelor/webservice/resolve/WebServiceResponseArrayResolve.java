/*
 * Turns repeated elements of an XML reply into a JSON array on the target object. The array node's
 * first child names the repeated element and gives its type. An item of type object is resolved
 * through the shared child resolvers; any other item is taken as its text.
 */
package com.lanrelor.webservice.resolve;

import com.lanrelor.adapter.exception.ParserException;

import java.util.List;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.dom4j.Element;

public class WebServiceResponseArrayResolve extends WebServiceResponseResolve {

	@Override
	public String getNodeName() {
		return "array";
	}

	@Override
	public void resolve(Object target, Object params, Element node) throws ParserException {

		// Only the first child describes the array items.
		Element child = node.elements().get(0);
		String type = child.attributeValue("type");
		String name = child.attributeValue("name");
		String aliase = child.attributeValue("aliase");
		// With no aliase attribute the item's own name becomes the JSON key.
		String key = aliase == null ? name : aliase;

		List<Element> elements = ((Element) params).elements(name);

		// "required" is read from the array node itself, not from its item child.
		checkRequired(elements.isEmpty(), node, name);
		// When nothing matches, no key is put at all, so the JSON holds no empty array.
		if (elements.isEmpty()) {
			return;
		}

		JSONArray array = new JSONArray();
		for (Element element : elements) {
			if ("object".equalsIgnoreCase(type)) {
				JSONObject object = new JSONObject();
				// The matched reply element is the input and the item child is the mapping, so the
				// item child's own children map the fields of each object. In the parser test, two
				// line elements of the reply come out as the two objects of lines.
				resolveNode(object, element, child);
				array.add(object);
			} else {
				array.add(element.getText());
			}
		}
		((JSONObject) target).put(key, array);
	}
}
