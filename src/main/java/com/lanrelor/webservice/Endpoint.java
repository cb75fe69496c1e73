/*
 * Turns a JSON request into a SOAP call and turns the reply back into JSON. process asks the
 * parser for a SOAP element keyed by getKey(), copies that tree into the client's parameters root
 * and can stamp the client's default namespace on it. It then invokes the client, serializes the
 * response element and hands the string to the parser. The client and the header generator may be
 * set in either order, because whichever setter runs second pushes the generated header into the
 * client.
 */
package com.lanrelor.webservice;

import com.lanrelor.adapter.exception.ParserException;
import com.lanrelor.webservice.exception.WebServiceException;
import com.lanrelor.webservice.exception.WebServiceExceptionType;
import com.lanrelor.webservice.parser.WebServiceParser;
import com.lanrelor.webservice.util.XmlUtils;

import java.util.Iterator;

import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPException;

import net.sf.json.JSONObject;

import org.apache.axis.message.RPCElement;
import org.apache.axis.message.Text;
import org.apache.log4j.Logger;
import org.w3c.dom.Element;

public class Endpoint {
	private static final Logger LOGGER = Logger.getLogger(Endpoint.class);
	private Client client;
	private WebServiceParser parser;
	private String key;
	private boolean useNamespace = true;
	private SOAPHeaderGenerator headerGenerator;
	
	
	/**
	 * When a client is already present, the header is generated and applied now; setClient handles
	 * the opposite order.
	 */
	public void setHeaderGenerator(SOAPHeaderGenerator headerGenerator) {
		this.headerGenerator = headerGenerator;
		if(client != null){
			client.setHeader(headerGenerator.generator());
		}
	}

	public void setUseNamespace(boolean useNamespace) {
		this.useNamespace = useNamespace;
	}

	public void setKey(String key) {
		this.key = key;
	}

	/**
	 * The key is filled lazily from the client's operation name and then cached, so a client must
	 * be set before the first call when no key was given.
	 */
	public String getKey() {
		if(key == null){
			key = client.getOprationName();
		}
		return key;
	}

	public Client getClient() {
		return client;
	}

	public void setClient(Client client) {
		this.client = client;
		if(headerGenerator != null){
			client.setHeader(headerGenerator.generator());
		}
	}

	public WebServiceParser getParser() {
		return parser;
	}

	public void setParser(WebServiceParser parser) {
		this.parser = parser;
	}

	/**
	 * Every failure is logged and leaves as a WebServiceException: a ParserException becomes
	 * PARSER_ERROR, a WebServiceException is rethrown unchanged, and anything else, such as a
	 * failed cast of a parser result, becomes UNKNOWN_ERROR.
	 */
	public JSONObject process(JSONObject body) throws WebServiceException{
		try {
			SOAPElement paramsRoot = (SOAPElement) parser.getParser().parserRequest(getKey(), body);
			RPCElement params = client.getParamsRoot();
			copyElements(params, paramsRoot);
			if(useNamespace){
				params.setNamespaceURI(client.getDefaultNameSpace());
			}
			Element output = client.process(params);
			String outputString = XmlUtils.toXmlString(output);
			LOGGER.info("get service result: " + outputString);
			return (JSONObject) parser.getParser().parserResponse(getKey(), outputString);
		} catch (ParserException e){
			LOGGER.error(e);
			throw new WebServiceException(WebServiceExceptionType.PARSER_ERROR, e.getMessage());
		}catch (WebServiceException e) {
			LOGGER.error(e);
			throw e;
		} catch(Exception e) {
			LOGGER.error(e);
			throw new WebServiceException(WebServiceExceptionType.UNKNOWN_ERROR, e.getMessage());
		}
	}
	
	/**
	 * Copies the tree recursively. For each SOAPElement child of input, a child with the same
	 * local name is added under output. If that child's first node is an Axis Text node, its value
	 * is copied and the child is treated as a leaf; otherwise the method recurses. For example,
	 * <a><b>1</b></a> yields a child a holding b with value "1". Non-element nodes and attributes
	 * are not copied, and a null input copies nothing.
	 */
	private void copyElements(SOAPElement output, SOAPElement input) throws SOAPException{
		if(input != null){
			@SuppressWarnings("unchecked")
			Iterator<Object> iterator = input.getChildElements();
			while(iterator.hasNext()){
				Object node = iterator.next();
				if(node instanceof SOAPElement){
					SOAPElement pnode = (SOAPElement) node;
					SOAPElement element = output.addChildElement(pnode.getLocalName());
					if(pnode.getFirstChild() instanceof Text){
						element.setValue(pnode.getValue());
					}else{
						copyElements(element, pnode);
					}
				}
			}
		}
	}
}
