// Stand-in for ksoap2 (org.ksoap2.transport.HttpTransportSE), not the real library: written from
// the calls that lib/SoapLib.java makes (GetWebServices). One SOAP 1.1 call over HTTP with
// java.net.HttpURLConnection.
package org.ksoap2.transport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapSerializationEnvelope;

public class HttpTransportSE {

	private final String url;
	/** Kept for SoapLib, which sets it; nothing reads raw dumps, so none are kept. */
	public boolean debug;

	public HttpTransportSE(String url) {
		this.url = url;
	}

	/**
	 * POSTs the envelope's request with the SOAPAction header and reads the reply into the
	 * envelope. A SOAP fault is thrown as org.ksoap2.SoapFault (message = faultstring); an HTTP
	 * or network failure is thrown as the IOException the connection raised.
	 */
	public void call(String soapAction, SoapSerializationEnvelope envelope) throws Exception {
		byte[] request = envelope.write().getBytes("UTF-8");
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(20000);
			conn.setReadTimeout(20000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
			conn.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
			conn.setFixedLengthStreamingMode(request.length);
			OutputStream out = conn.getOutputStream();
			out.write(request);
			out.close();
			InputStream in;
			try {
				in = conn.getInputStream();
			} catch (IOException e) {
				// An .asmx service answers a fault with HTTP 500 and the fault in the body.
				InputStream err = conn.getErrorStream();
				if (err == null) {
					throw e;
				}
				try {
					envelope.parse(err);
				} catch (SoapFault fault) {
					throw fault;
				} catch (Exception notSoap) {
					throw e;
				} finally {
					err.close();
				}
				throw e;
			}
			try {
				envelope.parse(in);
			} finally {
				in.close();
			}
		} finally {
			conn.disconnect();
		}
	}
}
