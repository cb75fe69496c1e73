/*
 * Holds a path and request and response resolvers and builds one Parser from them on first use.
 * Set the path and resolvers before the first getParser call, because later changes do not reach
 * the Parser once it is built.
 */
package com.lanrelor.webservice.parser;

import com.lanrelor.adapter.parser.Parser;
import com.lanrelor.adapter.parser.Path;
import com.lanrelor.adapter.resolve.AbsResolve;

public class WebServiceParser {

	private Path path = null;

	private AbsResolve requestResolve = null;

	private AbsResolve responseResolve = null;

	private volatile Parser parser = null;


	public Path getPath() {
		return path;
	}

	public void setPath(Path path) {
		this.path = path;
	}

	public AbsResolve getRequestResolve() {
		return requestResolve;
	}

	public void setRequestResolve(AbsResolve requestResolve) {
		this.requestResolve = requestResolve;
	}

	public AbsResolve getResponseResolve() {
		return responseResolve;
	}

	public void setResponseResolve(AbsResolve responseResolve) {
		this.responseResolve = responseResolve;
	}

	/**
	 * 返回解析器
	 * @return
	 */
	public Parser getParser() {

		// Double-checked locking: the volatile field is read without a lock, and the check is
		// repeated under the lock so two threads never both build a Parser.
		if (null == parser)
			synchronized (Parser.class) {
			if (null != parser)
				return parser;
			// This local variable hides the field until the finished Parser is assigned to it.
			Parser parser = new Parser();

			// A null path is not passed on, leaving the Parser's own path setting in place.
			if (null != path) {
				parser.setPath(path);
			}
			parser.setRequestResolve(requestResolve);
			parser.setResponseResolve(responseResolve);
			parser.init();
			// Published only once built, so no other thread sees it before init.
			this.parser = parser;
			}

		return parser;
	}
}
