/*
 * Stand-in for the ksoap2 library's SoapEnvelope (org.ksoap2), which no reachable registry
 * serves: only the SOAP version constant that the app passes.
 */
package org.ksoap2;

public class SoapEnvelope {
	public static final int VER11 = 110;
}
