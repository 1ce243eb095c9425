/*
 * Wraps the standard DOM parser and transformer so that creating, loading and writing an XML
 * document never throws. Failures are logged and come back as null or false. The rest reads a DOM
 * tree: child lookups look only at direct children, and the attribute parsers turn a missing or
 * malformed value into 0 or false, so callers test results instead of catching.
 */
package com.valmenix.util;

import java.io.File;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class XmlUtil {
	static Logger logger = Logger.getLogger(XmlUtil.class);
	
	public static Document createNewDocument() {
		try {
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		} catch (Exception e) {
			logger.error("Error in createNewDocument: " + e);
			return null;
		}
	}
	
	public static Document loadXmlFile(String filename) {
		try {
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(filename));
		} catch (Exception e) {
			logger.error("Error in loadXmlFile: filename=" + filename + ", " + e);
			return null;
		}
	}
	
	/** @return false if the file could not be written. */
	public static boolean writeXmlFile(Document doc, String filename) {
		try {
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
			// No output property except the encoding is set, so the transformer's default
			// formatting applies; the file at filename is created or overwritten.
			transformer.transform(new DOMSource(doc), new StreamResult(new File(filename)));
			return true;
		} catch (Exception e) {
			logger.error("Error in writeXmlFile: filename=" + filename + ", " + e);
			return false;
		}
	}
	
	public static Element getChildElementByName(Node parent, String name) {
		Element[] elements = getChildElementsByName(parent, name);
		// Takes the first match in document order, and null when the parent is null or has no such
		// child.
		return (elements.length > 0) ? elements[0] : null;
	}
	
	public static Element[] getChildElementsByName(Node parent, String name) {
		ArrayList<Element> elements = new ArrayList<Element>();
		for (Node node = (parent != null) ? parent.getFirstChild() : null; node != null; node = node.getNextSibling()) {
			// Only element nodes count, matched by exact, case-sensitive node name; text, comments
			// and deeper descendants are skipped.
			if ((node instanceof Element) && node.getNodeName().equals(name)) {
				elements.add((Element) node);
			}
		}
		return elements.toArray(new Element[elements.size()]);
	}
	
	public static int parseAttributeAsInt(Element element, String name) {
		try {
			// A missing attribute gives an empty string, which fails to parse, so it yields 0, as
			// bad text or a null element does; trim lets " 12 " read as 12.
			return Integer.parseInt(element.getAttribute(name).trim());
		} catch (Exception e) {
			return 0;
		}
	}
	
	public static float parseAttributeAsFloat(Element element, String name) {
		try {
			return Float.parseFloat(element.getAttribute(name).trim());
		} catch (Exception e) {
			return 0;
		}
	}
	
	public static boolean parseAttributeAsBoolean(Element element, String name) {
		// True only for a non-null element whose trimmed value is "true" in any letter case.
		return (element != null) && Boolean.parseBoolean(element.getAttribute(name).trim());
	}
}
