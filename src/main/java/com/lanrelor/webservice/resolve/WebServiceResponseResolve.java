package com.lanrelor.webservice.resolve;

import com.lanrelor.adapter.exception.ParserException;
import com.lanrelor.adapter.resolve.AbsResolve;

import net.sf.json.JSONObject;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;

public class WebServiceResponseResolve extends AbsResolve {

	@Override
	protected Object initResult() {
		return new JSONObject();
	}

	@Override
	protected Object formatParams(Object params) throws ParserException {

		// Null input becomes an empty element, so optional nodes resolve as missing and only
		// required ones throw.
		if (params == null) {
			return DocumentHelper.createElement("result");
		}

		if (params instanceof Element) {
			return params;
		} else {
			try {
				return DocumentHelper.parseText(params.toString()).getRootElement();
			} catch (Exception e) {
				throw new ParserException(e.getMessage());
			}
		}
	}

	/**
	 * A missing element is an error only when the mapping node is required; the message is the
	 * one of the request side.
	 */
	protected void checkRequired(boolean missing, Element node, String name) throws ParserException {
		if (missing && "true".equalsIgnoreCase(node.attributeValue("required"))) {
			throw new ParserException("xml parse error: element whose name is "
					+ name + " can not be empty");
		}
	}

	/**
	 * This does nothing here; the key, object and array resolvers override it.
	 */
	public void resolve(Object target, Object params, Element node) throws ParserException {
	}

	public String getNodeName() {
		return null;
	}
}
