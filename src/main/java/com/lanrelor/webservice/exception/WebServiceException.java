/*
 * A checked exception that carries a WebServiceExceptionType, which callers can read as the enum
 * or as its number.
 */
package com.lanrelor.webservice.exception;

public class WebServiceException extends Exception {

	private WebServiceExceptionType type;

	public WebServiceException(WebServiceExceptionType type, String message) {

		super(message);
		this.type = type;
	}

	/**
	 * Returns the number of the stored type; a null type throws here.
	 */
	public int getCode() {
		return this.type.getType();
	}

	public WebServiceExceptionType getExceptionType() {
		return type;
	}
}
