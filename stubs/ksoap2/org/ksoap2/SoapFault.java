// Stand-in for ksoap2 (org.ksoap2.SoapFault), not the real library: written from the calls that
// lib/SoapLib.java makes. A SOAP fault from the server, thrown by HttpTransportSE.call; its
// message is the fault's faultstring, which SoapLib hands back to its callers.
package org.ksoap2;

import java.io.IOException;

public class SoapFault extends IOException {

	private static final long serialVersionUID = 1L;

	public final String faultcode;
	public final String faultstring;

	/**
	 * ksoap2's SoapFault has no such constructor; it fills these fields while parsing the reply.
	 */
	public SoapFault(String faultcode, String faultstring) {
		super(faultstring);
		this.faultcode = faultcode;
		this.faultstring = faultstring;
	}
}
