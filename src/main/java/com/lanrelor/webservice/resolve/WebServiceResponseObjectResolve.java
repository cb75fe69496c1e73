package com.lanrelor.webservice.resolve;

import com.lanrelor.adapter.exception.ParserException;

import net.sf.json.JSONObject;

import org.dom4j.Element;

public class WebServiceResponseObjectResolve extends WebServiceResponseResolve {

	@Override
	public String getNodeName() {
		return "object";
	}

	@Override
	public void resolve(Object target, Object params, Element node) throws ParserException {

		String name = node.attributeValue("name");
		String aliase = node.attributeValue("aliase");
		String key = aliase == null ? name : aliase;
		Element child = ((Element) params).element(name);

		// As on the request side, an absent object that is not required still gives an object,
		// built from an empty element.
		checkRequired(child == null, node, name);

		// json-lib copies a value when it is put, so the object is filled first.
		JSONObject object = new JSONObject();
		resolveNode(object, child, node);
		((JSONObject) target).put(key, object);
	}
}
