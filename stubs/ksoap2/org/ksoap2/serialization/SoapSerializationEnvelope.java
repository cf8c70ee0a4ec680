// Stand-in for ksoap2 (org.ksoap2.serialization.SoapSerializationEnvelope), not the real library:
// written from the calls that lib/SoapLib.java makes (GetWebServices). It writes the SOAP 1.1
// request for bodyOut and reads the server's reply, which HttpTransportSE passes to it.
package org.ksoap2.serialization;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * The version given to the constructor is ignored here; ksoap2 writes the envelope for that
 * version.
 */
public class SoapSerializationEnvelope extends SoapEnvelope {

	/** The call to send, a SoapObject. */
	public Object bodyOut;
	/**
	 * true: the method element carries its namespace as the default one (xmlns="ns") and the
	 * parameters are unqualified children, the form ASP.NET .asmx services read. false: the method
	 * element is prefixed instead (n0:Method xmlns:n0="ns").
	 */
	public boolean dotNet;

	private Object response;

	/** Only SOAP 1.1 is written; SoapLib passes SoapEnvelope.VER11. */
	public SoapSerializationEnvelope(int version) {
	}

	/** The method's result text (a String), or null when the reply held no result element. */
	public Object getResponse() {
		// ksoap2 gives a SoapPrimitive for a simple result; this stub gives the plain String.
		return response;
	}

	/** The request document for bodyOut. */
	public String write() {
		SoapObject call = (SoapObject) bodyOut;
		String tag = dotNet ? call.getName() : "n0:" + call.getName();
		StringBuilder sb = new StringBuilder();
		sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		sb.append("<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"")
				.append(" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"")
				.append(" xmlns:soap=\"").append(ENV).append("\"><soap:Body>");
		sb.append('<').append(tag).append(dotNet ? " xmlns=\"" : " xmlns:n0=\"")
				.append(escape(call.getNamespace())).append("\">");
		for (int i = 0; i < call.getPropertyCount(); i++) {
			String name = call.getPropertyName(i);
			Object value = call.getProperty(i);
			if (value == null) {
				sb.append('<').append(name).append(" xsi:nil=\"true\" />");
			} else {
				sb.append('<').append(name).append('>').append(escape(value.toString()))
						.append("</").append(name).append('>');
			}
		}
		sb.append("</").append(tag).append('>');
		sb.append("</soap:Body></soap:Envelope>");
		return sb.toString();
	}

	/**
	 * Reads a reply: the first element in Body is either a Fault, thrown as SoapFault, or the
	 * method's response element, whose first child element holds the result text.
	 */
	public void parse(InputStream in) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		Document doc = factory.newDocumentBuilder().parse(in);
		response = null;
		Element body = (Element) doc.getDocumentElement().getElementsByTagNameNS(ENV, "Body").item(0);
		Element first = body == null ? null : firstElement(body);
		if (first == null) {
			return;
		}
		if ("Fault".equals(first.getLocalName())) {
			throw new SoapFault(childText(first, "faultcode"), childText(first, "faultstring"));
		}
		Element result = firstElement(first);
		if (result != null) {
			response = result.getTextContent();
		}
	}

	private static Element firstElement(Node parent) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeType() == Node.ELEMENT_NODE) {
				return (Element) n;
			}
		}
		return null;
	}

	private static String childText(Element parent, String localName) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeType() == Node.ELEMENT_NODE && localName.equals(n.getLocalName())) {
				return n.getTextContent();
			}
		}
		return null;
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
