package soap;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A stand-in for the outside SOAP service that the library calls, for tests and tries on this
 * machine. It answers one operation, PlaceOrder in http://tempuri.org/, as an ASMX service does:
 * the order id and customer name back, each line's item and amount (price x count), the total,
 * the note if one was sent, and the text of the SOAP header if there was one. A request it can
 * not read gets a SOAP Fault. Start it by hand with: java stubs/soap/OrderService.java PORT
 */
public class OrderService {
	private static final String SOAP = "http://schemas.xmlsoap.org/soap/envelope/";
	private static final String TEMPURI = "http://tempuri.org/";

	public static HttpServer start(int port) throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/", OrderService::handle);
		server.start();
		return server;
	}

	public static void main(String[] args) throws Exception {
		int port = start(Integer.parseInt(args[0])).getAddress().getPort();
		System.out.println("order service listening on http://localhost:" + port + "/");
	}

	private static void handle(HttpExchange exchange) throws java.io.IOException {
		int status = 200;
		Document reply;
		try {
			reply = placeOrder(parse(exchange));
		} catch (Exception e) {
			status = 500;
			reply = fault(e.toString());
		}
		byte[] bytes = toBytes(reply);
		exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private static Document parse(HttpExchange exchange) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		return factory.newDocumentBuilder().parse(exchange.getRequestBody());
	}

	private static Document placeOrder(Document request) throws Exception {
		Element operation = firstChild(request.getElementsByTagNameNS(SOAP, "Body").item(0), null);
		if (operation == null || !"PlaceOrder".equals(operation.getLocalName())) {
			throw new IllegalArgumentException("no such operation");
		}
		Document reply = envelope();
		Element response = add(reply.getDocumentElement().getFirstChild(), "PlaceOrderResponse", null);
		Element result = add(response, "PlaceOrderResult", null);
		add(result, "orderId", text(operation, "orderId"));
		add(add(result, "customer", null), "name", text(firstChild(operation, "customer"), "name"));
		BigDecimal total = BigDecimal.ZERO;
		for (Element line = firstChild(operation, "line"); line != null; line = find(line.getNextSibling(), "line")) {
			BigDecimal amount = new BigDecimal(text(line, "price")).multiply(new BigDecimal(text(line, "count")));
			total = total.add(amount);
			Element out = add(result, "line", null);
			add(out, "item", text(line, "item"));
			add(out, "amount", amount.toPlainString());
		}
		add(result, "total", total.toPlainString());
		if (firstChild(operation, "note") != null) {
			add(result, "note", text(operation, "note"));
		}
		NodeList header = request.getElementsByTagNameNS(SOAP, "Header");
		if (header.getLength() > 0) {
			add(result, "header", header.item(0).getTextContent().trim());
		}
		return reply;
	}

	private static Document fault(String message) {
		try {
			Document reply = envelope();
			Element fault = reply.createElementNS(SOAP, "soap:Fault");
			reply.getDocumentElement().getFirstChild().appendChild(fault);
			fault.appendChild(reply.createElement("faultcode")).setTextContent("soap:Client");
			fault.appendChild(reply.createElement("faultstring")).setTextContent(message);
			return reply;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static Document envelope() throws Exception {
		Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		Element envelope = document.createElementNS(SOAP, "soap:Envelope");
		document.appendChild(envelope);
		envelope.appendChild(document.createElementNS(SOAP, "soap:Body"));
		return document;
	}

	// New elements take the tempuri namespace, as the children of an ASMX reply do
	private static Element add(Node parent, String name, String text) {
		Element element = parent.getOwnerDocument().createElementNS(TEMPURI, name);
		if (text != null) {
			element.setTextContent(text);
		}
		parent.appendChild(element);
		return element;
	}

	// The request's elements are read by local name, whatever their namespace
	private static Element firstChild(Node parent, String name) {
		return parent == null ? null : find(parent.getFirstChild(), name);
	}

	// This node or the first of its next siblings that is an element of that name (any name if null)
	private static Element find(Node node, String name) {
		while (node != null && !(node instanceof Element && (name == null || name.equals(node.getLocalName())))) {
			node = node.getNextSibling();
		}
		return (Element) node;
	}

	private static String text(Element parent, String name) {
		Element element = firstChild(parent, name);
		if (element == null) {
			throw new IllegalArgumentException("missing element " + name);
		}
		return element.getTextContent();
	}

	private static byte[] toBytes(Document document) {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			TransformerFactory.newInstance().newTransformer().transform(new DOMSource(document), new StreamResult(out));
			return out.toByteArray();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
