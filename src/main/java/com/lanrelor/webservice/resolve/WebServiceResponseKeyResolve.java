/*
 * Copies the text of one reply element into the JSON target under the mapping's aliase, or under
 * its name when there is no aliase.
 */
package com.lanrelor.webservice.resolve;

import com.lanrelor.adapter.exception.ParserException;

import net.sf.json.JSONObject;

import org.dom4j.Element;

public class WebServiceResponseKeyResolve extends WebServiceResponseResolve {

	@Override
	public String getNodeName() {
		return "key";
	}

	@Override
	public void resolve(Object target, Object params, Element node) throws ParserException {

		String name = node.attributeValue("name");
		String aliase = node.attributeValue("aliase");
		String key = aliase == null ? name : aliase;
		// Elements are matched by local name, whatever their namespace.
		Element child = ((Element) params).element(name);

		checkRequired(child == null, node, name);
		// An optional element that is absent leaves its key out. A reply without note gives JSON
		// with no note key.
		if (child != null) {
			((JSONObject) target).put(key, child.getText());
		}
	}
}
