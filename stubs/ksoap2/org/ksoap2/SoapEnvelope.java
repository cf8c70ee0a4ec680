// Stand-in for ksoap2 (org.ksoap2.SoapEnvelope), not the real library: written from the calls
// that lib/SoapLib.java makes (GetWebServices). Only the SOAP version constant is used.
package org.ksoap2;

/**
 * Unlike ksoap2's SoapEnvelope, this stub has no VER10 or VER12.
 */
public class SoapEnvelope {

	/** SOAP 1.1, the only version SoapLib asks for and the only one this stand-in writes. */
	public static final int VER11 = 110;

	/** Namespace of the SOAP 1.1 envelope. */
	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
}
