package com.lanrelor.webservice.parser;

import static org.junit.Assert.assertEquals;

import com.lanrelor.adapter.resolve.AbsResolve;
import com.lanrelor.webservice.resolve.WebServiceRequestArrayResolve;
import com.lanrelor.webservice.resolve.WebServiceRequestKeyResolve;
import com.lanrelor.webservice.resolve.WebServiceRequestObjectResolve;
import com.lanrelor.webservice.resolve.WebServiceRequestResolve;

import java.util.Arrays;

import net.sf.json.JSONObject;

import org.junit.Test;

public class WebServiceParserTest {

	@Test
	public void requestBecomesSoapElements() throws Exception {
		WebServiceRequestResolve requestResolve = new WebServiceRequestResolve();
		requestResolve.setResolves(Arrays.<AbsResolve>asList(new WebServiceRequestKeyResolve(), new WebServiceRequestObjectResolve(), new WebServiceRequestArrayResolve()));
		WebServiceParser parser = new WebServiceParser();
		parser.setRequestResolve(requestResolve);
		JSONObject body = JSONObject.fromObject("{orderId:'A1',note:'gift',customer:{name:'Ann'},lines:[{item:'pen',price:3,count:2},{item:'ink',price:5,count:1}]}");
		Object params = parser.getParser().parserRequest("order", body);
		// Namespaces and type attributes left out, only names and values are compared
		assertEquals("<params><orderId>A1</orderId><note>gift</note><customer><name>Ann</name></customer>"
				+ "<line><item>pen</item><price>3</price><count>2</count></line>"
				+ "<line><item>ink</item><price>5</price><count>1</count></line></params>",
				params.toString().replaceAll(" xmlns:\\w+=\"[^\"]*\"| xsi:type=\"[^\"]*\"|ns1:", ""));
	}
}
