/*
 * Error categories for web service calls, each tied to a fixed number that
 * WebServiceException.getCode reports.
 */
package com.lanrelor.webservice.exception;

public enum WebServiceExceptionType {
	NO_SUCH_ENDPOINT(2), 
	INIT_ERROR(1), 
	PARSER_ERROR(3), 
	UNKNOWN_ERROR(4), 
	CAN_NOT_CONNECT_SERVICE(5);

	private int type = 1;

	WebServiceExceptionType(int type) {
		this.type = type;
	}

	public final int getType() {
		return type;
	}	
}
