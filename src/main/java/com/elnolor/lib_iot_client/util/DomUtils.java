package com.elnolor.lib_iot_client.util;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

/**
 * XML helpers for the device protocol (ctl elements as text and back).
 */
public class DomUtils {
    private static DomUtils instance;
    private DocumentBuilder builder;

    private DomUtils() {
        try {
            builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static synchronized DomUtils getInstance() {
        if (instance == null) {
            instance = new DomUtils();
        }
        return instance;
    }

    /**
     * A new empty document to build elements in.
     */
    public synchronized Document getDocument() {
        return builder.newDocument();
    }

    /**
     * The root element of the XML text, or null when it does not parse.
     */
    public synchronized Element xml2Element(String xml) {
        if (xml == null || xml.length() == 0) {
            return null;
        }
        try {
            return builder.parse(new InputSource(new StringReader(xml))).getDocumentElement();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The element as XML text without declaration; "" for null.
     */
    public String element2Str(Node element) {
        if (element == null) {
            return "";
        }
        try {
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
            StringWriter writer = new StringWriter();
            transformer.transform(new DOMSource(element), new StreamResult(writer));
            return writer.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The attribute's value, "" when the element lacks it, null for no node.
     */
    public String getNodeAttribute(Node node, String name) {
        if (node == null) {
            return null;
        }
        if (node instanceof Element) {
            return ((Element) node).getAttribute(name);
        }
        Node attr = node.getAttributes() == null ? null : node.getAttributes().getNamedItem(name);
        return attr == null ? "" : attr.getNodeValue();
    }
}
