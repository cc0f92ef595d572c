/*
 * Stand-in for the ksoap2 library's SoapPrimitive (org.ksoap2.serialization): the text of the
 * first child of a SOAP response element.
 */
package org.ksoap2.serialization;

public class SoapPrimitive {
	private final String value;

	public SoapPrimitive(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return value;
	}
}
