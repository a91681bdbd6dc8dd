// Stand-in for the IS host API (com.wm.*): a small replacement written from the project's callers.
package com.wm.util.coder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.lang.reflect.Array;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;
import com.wm.soap.encoding.ISO8601DateTimeCoder;

/**
 * Encodes an IData as XML text and back, in a plain form of the stand-in's own:
 *
 * <pre>
 * &lt;IData&gt;
 *   &lt;string name="k"&gt;text&lt;/string&gt;
 *   &lt;record name="order"&gt; ...entries... &lt;/record&gt;
 *   &lt;array name="lines" of="com.wm.data.IData"&gt; &lt;record&gt;...&lt;/record&gt; ... &lt;/array&gt;
 *   &lt;int name="n"&gt;5&lt;/int&gt;
 *   &lt;null name="x"/&gt;
 * &lt;/IData&gt;
 * </pre>
 *
 * Entries keep their order; keys may repeat. Value elements: string, record (IData), array (of = Java class name of
 * the component type; items are value elements without name), boolean, byte, char, short, int, long, float,
 * double, decimal (BigDecimal), integer (BigInteger), date (ISO 8601 date-time, e.g. 2024-05-01T12:30:00.000Z), bytes (byte[], Base64),
 * object (any other Serializable value: Java serialization in Base64, class = its class name), null.
 */
public class IDataXMLCoder {
	private final String encoding;
	private boolean useXMLHeader = true;

	public IDataXMLCoder() {
		this("UTF-8");
	}

	public IDataXMLCoder(String encoding) {
		this.encoding = encoding == null ? "UTF-8" : encoding;
	}

	public void setUseXMLHeader(boolean useXMLHeader) {
		this.useXMLHeader = useXMLHeader;
	}

	public byte[] encodeToBytes(IData data) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		encode(out, data);
		return out.toByteArray();
	}

	public IData decodeFromBytes(byte[] bytes) throws IOException {
		return decode(new ByteArrayInputStream(bytes));
	}

	public void encode(OutputStream out, IData data) throws IOException {
		try {
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			Element root = doc.createElement("IData");
			doc.appendChild(root);
			writeEntries(doc, root, data);
			Transformer t = TransformerFactory.newInstance().newTransformer();
			t.setOutputProperty(OutputKeys.ENCODING, encoding);
			t.setOutputProperty(OutputKeys.INDENT, "yes");
			t.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
			t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			if (useXMLHeader) {
				out.write(("<?xml version=\"1.0\" encoding=\"" + encoding + "\"?>\n").getBytes(encoding));
			}
			t.transform(new DOMSource(doc), new StreamResult(out));
		} catch (ParserConfigurationException | TransformerException e) {
			throw new IOException("Cannot encode IData as XML: " + e.getMessage(), e);
		}
	}

	public IData decode(InputStream in) throws IOException {
		try {
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			f.setExpandEntityReferences(false);
			f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			Element root = f.newDocumentBuilder().parse(in).getDocumentElement();
			// Unlike the host's IDataXMLCoder, whose documents have an IDataXMLCoder root element
			// with value elements inside, this stub reads only its own format, whose root element
			// is IData, so XML written by the host coder fails here with an IOException.
			if (!"IData".equals(root.getTagName())) {
				throw new IOException("Not an IData document: root element is " + root.getTagName());
			}
			return readRecord(root);
		} catch (ParserConfigurationException | SAXException e) {
			throw new IOException("Cannot decode IData XML: " + e.getMessage(), e);
		}
	}

	private void writeEntries(Document doc, Element parent, IData data) throws IOException {
		if (data == null) {
			return;
		}
		IDataCursor c = data.getCursor();
		while (c.next()) {
			Element e = writeValue(doc, c.getValue());
			e.setAttribute("name", c.getKey());
			parent.appendChild(e);
		}
		c.destroy();
	}

	private Element writeValue(Document doc, Object v) throws IOException {
		if (v == null) {
			return doc.createElement("null");
		}
		if (v instanceof IData) {
			Element e = doc.createElement("record");
			writeEntries(doc, e, (IData) v);
			return e;
		}
		if (v instanceof byte[]) {
			return text(doc, "bytes", Base64.getEncoder().encodeToString((byte[]) v));
		}
		if (v.getClass().isArray() && !v.getClass().getComponentType().isPrimitive()) {
			Element e = doc.createElement("array");
			e.setAttribute("of", v.getClass().getComponentType().getName());
			for (int i = 0; i < Array.getLength(v); i++) {
				e.appendChild(writeValue(doc, Array.get(v, i)));
			}
			return e;
		}
		String tag = tagOf(v);
		if (tag != null) {
			return text(doc, tag, v instanceof Date ? new ISO8601DateTimeCoder().encode((Date) v) : v.toString());
		}
		if (v instanceof Serializable) {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			try (ObjectOutputStream o = new ObjectOutputStream(bytes)) {
				o.writeObject(v);
			}
			Element e = text(doc, "object", Base64.getEncoder().encodeToString(bytes.toByteArray()));
			e.setAttribute("class", v.getClass().getName());
			return e;
		}
		throw new IOException("Cannot encode a value of " + v.getClass().getName() + " as IData XML");
	}

	private static String tagOf(Object v) {
		if (v instanceof String) {
			return "string";
		} else if (v instanceof Boolean) {
			return "boolean";
		} else if (v instanceof Byte) {
			return "byte";
		} else if (v instanceof Character) {
			return "char";
		} else if (v instanceof Short) {
			return "short";
		} else if (v instanceof Integer) {
			return "int";
		} else if (v instanceof Long) {
			return "long";
		} else if (v instanceof Float) {
			return "float";
		} else if (v instanceof Double) {
			return "double";
		} else if (v instanceof BigDecimal) {
			return "decimal";
		} else if (v instanceof BigInteger) {
			return "integer";
		} else if (v instanceof Date) {
			return "date";
		}
		return null;
	}

	private static Element text(Document doc, String tag, String text) {
		Element e = doc.createElement(tag);
		e.setTextContent(text);
		return e;
	}

	private IData readRecord(Element parent) throws IOException {
		IData data = IDataFactory.create();
		IDataCursor c = data.getCursor();
		for (Element e : children(parent)) {
			c.insertAfter(e.getAttribute("name"), readValue(e));
		}
		c.destroy();
		return data;
	}

	private Object readValue(Element e) throws IOException {
		String s = e.getTextContent();
		switch (e.getTagName()) {
		case "null":
			return null;
		case "record":
			return readRecord(e);
		case "array":
			List<Element> items = children(e);
			Class<?> component;
			try {
				component = Class.forName(e.getAttribute("of"), false, IDataXMLCoder.class.getClassLoader());
			} catch (ClassNotFoundException ex) {
				throw new IOException("Unknown array component type " + e.getAttribute("of"), ex);
			}
			Object array = Array.newInstance(component, items.size());
			for (int i = 0; i < items.size(); i++) {
				Array.set(array, i, readValue(items.get(i)));
			}
			return array;
		case "string":
			return s;
		case "boolean":
			return Boolean.valueOf(s.trim());
		case "byte":
			return Byte.valueOf(s.trim());
		case "char":
			return s.isEmpty() ? null : s.charAt(0);
		case "short":
			return Short.valueOf(s.trim());
		case "int":
			return Integer.valueOf(s.trim());
		case "long":
			return Long.valueOf(s.trim());
		case "float":
			return Float.valueOf(s.trim());
		case "double":
			return Double.valueOf(s.trim());
		case "decimal":
			return new BigDecimal(s.trim());
		case "integer":
			return new BigInteger(s.trim());
		case "date":
			try {
				return new ISO8601DateTimeCoder().decode(s.trim());
			} catch (ParseException ex) {
				throw new IOException("Not an ISO 8601 date-time: " + s, ex);
			}
		case "bytes":
			return Base64.getMimeDecoder().decode(s.trim());
		case "object":
			try (ObjectInputStream in = new ObjectInputStream(
					new ByteArrayInputStream(Base64.getMimeDecoder().decode(s.trim())))) {
				return in.readObject();
			} catch (ClassNotFoundException ex) {
				throw new IOException("Unknown class " + e.getAttribute("class"), ex);
			}
		default:
			throw new IOException("Unknown IData XML element " + e.getTagName());
		}
	}

	private static List<Element> children(Element parent) {
		List<Element> list = new ArrayList<>();
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				list.add((Element) n);
			}
		}
		return list;
	}
}
