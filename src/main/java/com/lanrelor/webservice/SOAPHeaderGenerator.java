/*
 * Supplies the SOAP header that Endpoint passes to its client.
 */
package com.lanrelor.webservice;

import org.apache.axis.message.SOAPHeaderElement;

public interface SOAPHeaderGenerator {
	public SOAPHeaderElement generator();
}
