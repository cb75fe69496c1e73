/*
 * Defines the per-operation SOAP client used by Endpoint. Endpoint takes the parameters root,
 * fills it, sets a header, then calls process to get the response element.
 */
package com.lanrelor.webservice;

import com.lanrelor.webservice.exception.WebServiceException;

import org.apache.axis.message.RPCElement;
import org.apache.axis.message.SOAPHeaderElement;
import org.w3c.dom.Element;

public interface Client {
	public Element process(RPCElement args) throws WebServiceException;  
	public RPCElement getParamsRoot();
	public String getOprationName();
	public String getDefaultNameSpace();
	public void setHeader(SOAPHeaderElement header);
}
