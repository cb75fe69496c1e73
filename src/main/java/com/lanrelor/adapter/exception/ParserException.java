package com.lanrelor.adapter.exception;

/**
 * Thrown when a body or a reply does not fit its mapping, or when a key has no mapping.
 */
public class ParserException extends Exception {

	private static final long serialVersionUID = 1L;

	public ParserException(String message) {
		super(message);
	}
}
