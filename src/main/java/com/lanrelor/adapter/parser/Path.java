package com.lanrelor.adapter.parser;

/**
 * Where the mapping files are, as a Spring resource pattern.
 */
public class Path {

	private String pattern = "classpath*:parser/*.xml";

	public String getPattern() {
		return pattern;
	}

	public void setPattern(String pattern) {
		this.pattern = pattern;
	}
}
