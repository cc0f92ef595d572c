/*
 * Stand-in for the ksoap2 library's SoapFault (org.ksoap2): the Fault element of a SOAP reply,
 * raised by SoapSerializationEnvelope.getResponse() with the fault's faultstring as its message.
 */
package org.ksoap2;

import java.io.IOException;

public class SoapFault extends IOException {
	public SoapFault(String faultstring) {
		super(faultstring);
	}
}
