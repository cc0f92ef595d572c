/*
 * Stand-in for the ksoap2 library's SoapSerializationEnvelope (org.ksoap2.serialization): writes
 * the SOAP 1.1 request envelope around bodyOut and reads the reply envelope, whose response
 * element's first child becomes a SoapPrimitive and whose Fault becomes a SoapFault.
 */
package org.ksoap2.serialization;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SoapSerializationEnvelope extends SoapEnvelope {
	private static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
	public Object bodyOut;
	private SoapPrimitive response;
	private SoapFault fault;

	/**
	 * The version argument is ignored in this stub, whereas ksoap2 keeps it on the envelope.
	 */
	public SoapSerializationEnvelope(int version) {
	}

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = soapObject;
	}

	public Object getResponse() throws SoapFault {
		if (fault != null) {
			throw fault;
		}
		return response;
	}

	/** The request: a SOAP 1.1 envelope whose body holds the method element of bodyOut. */
	public String toXml() {
		SoapObject body = (SoapObject) bodyOut;
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		sb.append("<v:Envelope xmlns:v=\"").append(ENV).append("\"><v:Body>");
		sb.append("<n0:").append(body.name).append(" xmlns:n0=\"").append(escape(body.namespace)).append("\">");
		for (String[] property : body.properties) {
			sb.append('<').append(property[0]).append('>');
			sb.append(property[1] == null ? "" : escape(property[1]));
			sb.append("</").append(property[0]).append('>');
		}
		sb.append("</n0:").append(body.name).append("></v:Body></v:Envelope>");
		return sb.toString();
	}

	/** Reads the reply envelope; anything else ends in an XmlPullParserException. */
	public void parse(InputStream in) throws XmlPullParserException, IOException {
		XmlPullParser parser = Xml.newPullParser();
		parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
		parser.setInput(in, null);
		parser.nextTag();
		parser.require(XmlPullParser.START_TAG, ENV, "Envelope");
		parser.nextTag();
		if ("Header".equals(parser.getName())) {
			skip(parser);
			parser.nextTag();
		}
		parser.require(XmlPullParser.START_TAG, ENV, "Body");
		parser.nextTag();
		response = null;
		fault = null;
		if (ENV.equals(parser.getNamespace()) && "Fault".equals(parser.getName())) {
			String faultstring = "SOAP Fault";
			while (parser.nextTag() == XmlPullParser.START_TAG) {
				if ("faultstring".equals(parser.getName())) {
					faultstring = parser.nextText();
				} else {
					skip(parser);
				}
			}
			fault = new SoapFault(faultstring);
		} else if (parser.nextTag() == XmlPullParser.START_TAG) {
			response = new SoapPrimitive(parser.nextText());
		}
	}

	private static void skip(XmlPullParser parser) throws XmlPullParserException, IOException {
		int depth = 1;
		while (depth > 0) {
			int event = parser.next();
			if (event == XmlPullParser.START_TAG) {
				depth++;
			} else if (event == XmlPullParser.END_TAG) {
				depth--;
			} else if (event == XmlPullParser.END_DOCUMENT) {
				throw new XmlPullParserException("unexpected end of the SOAP reply");
			}
		}
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
