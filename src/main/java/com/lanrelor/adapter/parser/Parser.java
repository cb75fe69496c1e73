package com.lanrelor.adapter.parser;

import com.lanrelor.adapter.exception.ParserException;
import com.lanrelor.adapter.resolve.AbsResolve;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.springframework.core.io.Resource;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;

/**
 * Holds the mappings of the files that the path matches. Each parser element of a file maps one
 * key, with its request and response side by side.
 */
public class Parser {
	private static final Logger LOGGER = Logger.getLogger(Parser.class);

	private Path path = new Path();

	private AbsResolve requestResolve;

	private AbsResolve responseResolve;

	// parser elements, keyed by their key attribute
	private Map<String, Element> parsers = new HashMap<String, Element>();

	public void setPath(Path path) {
		this.path = path;
	}

	public void setRequestResolve(AbsResolve requestResolve) {
		this.requestResolve = requestResolve;
	}

	public void setResponseResolve(AbsResolve responseResolve) {
		this.responseResolve = responseResolve;
	}

	/**
	 * Loads every mapping file. A file that can not be read is logged and skipped.
	 */
	public void init() {
		try {
			Resource[] resources = new PathMatchingResourcePatternResolver().getResources(path.getPattern());
			for (Resource resource : resources) {
				LOGGER.debug("load parser file : " + resource);
				try {
					Document document = new SAXReader().read(resource.getInputStream());
					for (Element parser : document.getRootElement().elements("parser")) {
						parsers.put(parser.attributeValue("key"), parser);
					}
				} catch (Exception e) {
					LOGGER.warn(e);
				}
			}
		} catch (Exception e) {
			LOGGER.warn(e);
		}
	}

	public Object parserRequest(String key, Object body) throws ParserException {
		return requestResolve.parse(body, getNode(key, "request"));
	}

	public Object parserResponse(String key, Object xml) throws ParserException {
		return responseResolve.parse(xml, getNode(key, "response"));
	}

	private Element getNode(String key, String side) throws ParserException {
		Element parser = parsers.get(key);
		Element node = parser == null ? null : parser.element(side);
		if (node == null) {
			throw new ParserException("no " + side + " mapping for key " + key);
		}
		return node;
	}
}
