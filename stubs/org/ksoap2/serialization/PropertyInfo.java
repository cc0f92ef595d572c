/*
 * Stand-in for the ksoap2 library's PropertyInfo (org.ksoap2.serialization): the name and type of
 * one parameter of a SOAP call.
 */
package org.ksoap2.serialization;

public class PropertyInfo {
	public static final Class STRING_CLASS = String.class;
	public String name;
	public Object type;

	public void setName(String name) {
		this.name = name;
	}

	public void setType(Object type) {
		this.type = type;
	}
}
