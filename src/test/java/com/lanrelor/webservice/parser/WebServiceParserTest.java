package com.lanrelor.webservice.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.lanrelor.adapter.exception.ParserException;
import com.lanrelor.adapter.parser.Parser;
import com.lanrelor.adapter.resolve.AbsResolve;
import com.lanrelor.webservice.resolve.WebServiceRequestArrayResolve;
import com.lanrelor.webservice.resolve.WebServiceRequestKeyResolve;
import com.lanrelor.webservice.resolve.WebServiceRequestObjectResolve;
import com.lanrelor.webservice.resolve.WebServiceRequestResolve;
import com.lanrelor.webservice.resolve.WebServiceResponseArrayResolve;
import com.lanrelor.webservice.resolve.WebServiceResponseKeyResolve;
import com.lanrelor.webservice.resolve.WebServiceResponseObjectResolve;
import com.lanrelor.webservice.resolve.WebServiceResponseResolve;

import java.util.Arrays;

import net.sf.json.JSONObject;

import org.junit.Test;

public class WebServiceParserTest {

	private static WebServiceParser createParser() {
		WebServiceRequestResolve requestResolve = new WebServiceRequestResolve();
		requestResolve.setResolves(Arrays.<AbsResolve>asList(new WebServiceRequestKeyResolve(), new WebServiceRequestObjectResolve(), new WebServiceRequestArrayResolve()));
		WebServiceResponseResolve responseResolve = new WebServiceResponseResolve();
		responseResolve.setResolves(Arrays.<AbsResolve>asList(new WebServiceResponseKeyResolve(), new WebServiceResponseObjectResolve(), new WebServiceResponseArrayResolve()));
		WebServiceParser parser = new WebServiceParser();
		parser.setRequestResolve(requestResolve);
		parser.setResponseResolve(responseResolve);
		return parser;
	}

	@Test
	public void requestBecomesSoapElements() throws Exception {
		JSONObject body = JSONObject.fromObject("{orderId:'A1',note:'gift',customer:{name:'Ann'},lines:[{item:'pen',price:3,count:2},{item:'ink',price:5,count:1}]}");
		Object params = createParser().getParser().parserRequest("order", body);
		// Namespaces and type attributes left out, only names and values are compared
		assertEquals("<params><orderId>A1</orderId><note>gift</note><customer><name>Ann</name></customer>"
				+ "<line><item>pen</item><price>3</price><count>2</count></line>"
				+ "<line><item>ink</item><price>5</price><count>1</count></line></params>",
				params.toString().replaceAll(" xmlns:\\w+=\"[^\"]*\"| xsi:type=\"[^\"]*\"|ns1:", ""));
	}

	@Test
	public void responseBecomesJson() throws Exception {
		Object json = createParser().getParser().parserResponse("order", "<PlaceOrderResult xmlns=\"http://tempuri.org/\"><orderId>A1</orderId><total>11</total>"
				+ "<customer><name>Ann</name></customer><line><item>pen</item><amount>6</amount></line><line><item>ink</item><amount>5</amount></line></PlaceOrderResult>");
		assertEquals("{\"orderId\":\"A1\",\"total\":\"11\",\"customer\":{\"name\":\"Ann\"},\"lines\":[{\"item\":\"pen\",\"amount\":\"6\"},{\"item\":\"ink\",\"amount\":\"5\"}]}", json.toString());
	}

	@Test
	public void badResponseIsParserError() throws Exception {
		Parser parser = createParser().getParser();
		try {
			parser.parserResponse("order", "<PlaceOrderResult><total>11</total></PlaceOrderResult>");
			fail();
		} catch (ParserException e) {
			assertEquals("xml parse error: element whose name is orderId can not be empty", e.getMessage());
		}
		try {
			parser.parserResponse("order", "not xml");
			fail();
		} catch (ParserException e) {
		}
	}
}
