/*
 * Serializes a DOM element to an XML string using a default JAXP Transformer with method xml and
 * UTF-8 encoding. A null element, or any transform failure, yields null, and the failure is
 * logged. Endpoint logs this string and passes it to the response parser. The bytes are written as
 * UTF-8 and decoded with the same charset, so non-ASCII text survives the round trip.
 */
package com.lanrelor.webservice.util;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.axis.utils.ByteArrayOutputStream;
import org.apache.log4j.Logger;
import org.w3c.dom.Element;

public class XmlUtils {
	private static final Logger LOGGER = Logger.getLogger(XmlUtils.class);
	public static String toXmlString(Element element){
		if(element == null){
			return null;
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();  
			TransformerFactory tf = TransformerFactory.newInstance();
			Transformer transformer = tf.newTransformer();
			transformer.setOutputProperty(OutputKeys.METHOD, "xml");  
			transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");  
			DOMSource domSource = new DOMSource();  
			domSource.setNode(element);  
			StreamResult streamResult = new StreamResult();  
			streamResult.setOutputStream(out);  
			transformer.transform(domSource, streamResult);  
			return new String(out.toByteArray(),"utf-8");
		} catch (Exception e) {
			LOGGER.error(e);
		}
		return null;
	}
}
