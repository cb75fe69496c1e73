package com.lanrelor.adapter.resolve;

import com.lanrelor.adapter.exception.ParserException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.Element;

/**
 * Base of the resolvers. Each child element of a mapping node is handed to the child resolver
 * whose node name is the element's name.
 */
public abstract class AbsResolve {

	// Keyed by node name, shared by this resolver and its children
	private Map<String, AbsResolve> resolves = new HashMap<String, AbsResolve>();

	protected abstract Object initResult();

	protected abstract Object formatParams(Object params) throws ParserException;

	public abstract void resolve(Object target, Object params, Element node) throws ParserException;

	public abstract String getNodeName();

	/**
	 * Every child gets the same set, so that nested object and array nodes resolve too.
	 */
	public void setResolves(List<AbsResolve> resolves) {
		for (AbsResolve resolve : resolves) {
			this.resolves.put(resolve.getNodeName(), resolve);
		}
		for (AbsResolve resolve : resolves) {
			resolve.resolves = this.resolves;
		}
	}

	/**
	 * Builds a new result and resolves the whole mapping node into it.
	 */
	public Object parse(Object params, Element node) throws ParserException {
		Object result = initResult();
		resolveNode(result, params, node);
		return result;
	}

	protected void resolveNode(Object target, Object params, Element node) throws ParserException {
		Object formatted = formatParams(params);
		for (Element element : node.elements()) {
			AbsResolve resolve = resolves.get(element.getName());
			if (resolve == null) {
				throw new ParserException("xml parse error: no resolve for node " + element.getName());
			}
			resolve.resolve(target, formatted, element);
		}
	}
}
