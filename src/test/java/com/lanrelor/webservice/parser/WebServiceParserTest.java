/*
 * Exercises the order mapping with no service involved. A JSON body becomes request elements, an
 * XML reply becomes JSON, and replies that do not fit end in ParserException. getParser gives the
 * Parser that parserRequest and parserResponse are called on.
 */
package com.lanrelor.webservice.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.lanrelor.adapter.exception.ParserException;
import com.lanrelor.adapter.parser.Parser;
import com.lanrelor.example.OrderExample;

import net.sf.json.JSONObject;

import org.junit.Test;

public class WebServiceParserTest {

	@Test
	public void requestBecomesSoapElements() throws Exception {
		JSONObject body = JSONObject.fromObject("{orderId:'A1',note:'gift',customer:{name:'Ann'},lines:[{item:'pen',price:3,count:2},{item:'ink',price:5,count:1}]}");
		// The two objects of lines become two sibling line elements beside the other fields. They
		// are not wrapped in a lines element.
		Object params = OrderExample.createParser().getParser().parserRequest("order", body);
		// Namespaces and type attributes left out, only names and values are compared
		assertEquals("<params><orderId>A1</orderId><note>gift</note><customer><name>Ann</name></customer>"
				+ "<line><item>pen</item><price>3</price><count>2</count></line>"
				+ "<line><item>ink</item><price>5</price><count>1</count></line></params>",
				params.toString().replaceAll(" xmlns:\\w+=\"[^\"]*\"| xsi:type=\"[^\"]*\"|ns1:", ""));
	}

	@Test
	public void responseBecomesJson() throws Exception {
		// A String is not an Element, so formatParams parses it with DocumentHelper and mapping
		// runs on its root element.
		Object json = OrderExample.createParser().getParser().parserResponse("order", "<PlaceOrderResult xmlns=\"http://tempuri.org/\"><orderId>A1</orderId><total>11</total>"
				+ "<customer><name>Ann</name></customer><line><item>pen</item><amount>6</amount></line><line><item>ink</item><amount>5</amount></line></PlaceOrderResult>");
		// The reply has no note, so the JSON has no note key, and total stays the string 11.
		assertEquals("{\"orderId\":\"A1\",\"total\":\"11\",\"customer\":{\"name\":\"Ann\"},\"lines\":[{\"item\":\"pen\",\"amount\":\"6\"},{\"item\":\"ink\",\"amount\":\"5\"}]}", json.toString());
	}

	@Test
	public void badResponseIsParserError() throws Exception {
		Parser parser = OrderExample.createParser().getParser();
		try {
			// orderId is required and absent, so the key resolver throws with the request side's
			// message.
			parser.parserResponse("order", "<PlaceOrderResult><total>11</total></PlaceOrderResult>");
			fail();
		} catch (ParserException e) {
			assertEquals("xml parse error: element whose name is orderId can not be empty", e.getMessage());
		}
		try {
			// Text that is not well-formed fails in parseText, and formatParams rethrows that as
			// ParserException. Only the exception type is checked.
			parser.parserResponse("order", "not xml");
			fail();
		} catch (ParserException e) {
		}
	}
}
