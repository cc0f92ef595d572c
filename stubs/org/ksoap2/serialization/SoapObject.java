/*
 * Stand-in for the ksoap2 library's SoapObject (org.ksoap2.serialization): the method element of
 * a SOAP request, its namespace and name, with one child element for each property.
 */
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

public class SoapObject {
	final String namespace;
	final String name;
	final List<String[]> properties = new ArrayList<String[]>();

	public SoapObject(String namespace, String name) {
		this.namespace = namespace;
		this.name = name;
	}

	public SoapObject addProperty(PropertyInfo propertyInfo, Object value) {
		properties.add(new String[] { propertyInfo.name, value == null ? null : value.toString() });
		return this;
	}
}
