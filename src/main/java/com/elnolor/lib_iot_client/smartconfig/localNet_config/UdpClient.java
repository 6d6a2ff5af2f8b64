/*
 * Discovers devices on the local network by broadcasting an XML GetDeviceInfo request and relaying
 * parsed replies to a caller-supplied listener. The constructor wires up a UdpConnection whose
 * received ctl documents are forwarded to UdpClientListener; open starts that connection's receive
 * thread and close stops it. getDeviceInfo builds a ctl element and wraps it in an su envelope
 * from XmlHelper. It then serializes the result to indented UTF-8 XML text and passes it to
 * sendBroadcast. Replies reach the listener only after open has been called.
 */
package com.elnolor.lib_iot_client.smartconfig.localNet_config;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.StringWriter;
import java.net.SocketAddress;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class UdpClient {

    private final String LOG_TAG = "zmx-UdpClient";

    private UdpConnection udpConnection;
    private UdpClientListener udpClientListener;
    private XmlHelper xmlHelper;

    public UdpClient(Context context, UdpClientListener udpClientListener) {
        try {
            xmlHelper = new XmlHelper();
        } catch (TransformerConfigurationException e) {
            e.printStackTrace();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        }
        this.udpClientListener = udpClientListener;
        udpConnection = new UdpConnection(context);
        udpConnection.registerUdpConnectionListener(new UdpConnection.UdpConnectionListener() {
            @Override
            public void onDataReceive(Document doc, SocketAddress remoteAddress) {
                // Inside this anonymous class the name resolves to the captured constructor
                // parameter, so callbacks go to the listener passed in. With a null listener,
                // received documents are dropped.
                UdpClientListener cachedListener = udpClientListener;
                if (cachedListener != null)
                    cachedListener.onReceiveData(doc, remoteAddress);
            }
        });
    }



    public void close() {
        if (udpConnection != null) {
            udpConnection.close();
        }
    }

    /**
     * build a GetDeviceInfo ctl request document
     */
    public Document GetDeviceInfo() {
        Document requestDoc = null;
        try {
            // A fresh builder per call gives a standalone document holding only <ctl
            // td="GetDeviceInfo"/>; if the builder fails, null is returned.
            requestDoc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            Element rootElem = requestDoc.createElement("ctl");
            rootElem.setAttribute("td", "GetDeviceInfo");
            requestDoc.appendChild(rootElem);
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        }
        return requestDoc;
    }

    /**
     * broadcast a GetDeviceInfo request in the local network
     */
    public void getDeviceInfo() {
        if (udpConnection != null) {
            Document doc = GetDeviceInfo();
            // Document.getElementsByTagName also matches the root element itself, so the ctl built
            // above is item 0.
            NodeList nodeList = doc.getElementsByTagName("ctl");
            if (nodeList.getLength() != 0) {
                Node ctlNode = nodeList.item(0);

                Document newCtlDoc = null;
                try {
                    newCtlDoc = xmlHelper.createDocument();
                } catch (ParserConfigurationException e) {
                    e.printStackTrace();
                }
                // Resulting shape: <su from="anonymous@local" xmlns="com:ctl"> wrapping the copied
                // ctl element.
                Element rootElem = xmlHelper.createRootElement(newCtlDoc, "anonymous@local");
                // The clone is adopted because a node owned by another document cannot be appended
                // here; cloning first leaves the request document untouched.
                rootElem.appendChild(newCtlDoc.adoptNode(ctlNode.cloneNode(true)));
                newCtlDoc.appendChild(rootElem);
                String xmlString = toStringFromDoc(newCtlDoc);
                if (udpConnection != null)
                    udpConnection.sendBroadcast(xmlString);
            }
        } else
            Log.w(LOG_TAG, "^^^^^null UdpClient can not getDeviceInfo");
    }

    /**
     * open udp client and start receiving
     */
    public void open() {
        if (udpConnection != null) {
            udpConnection.open();
        }
    }

    /**
     * Returns null for a null document. It serializes from the root element with UTF-8 encoding
     * and four-space indentation. If the transformer fails, the error goes to stderr and whatever
     * was written so far is returned, which may be an empty string.
     */
    private String toStringFromDoc(Document document) {
        String xmlString = null;
        if (document != null) {
            StringWriter sw = new StringWriter();
            StreamResult sr = new StreamResult(sw);
            TransformerFactory tf = TransformerFactory.newInstance();
            Transformer serializer;
            try {
                serializer = tf.newTransformer();
                serializer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
                serializer.setOutputProperty(OutputKeys.INDENT, "yes");
                serializer.setOutputProperty(OutputKeys.METHOD, "xml");
                serializer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "4");
                serializer.transform(new DOMSource(document.getDocumentElement()), sr);
            } catch (Exception ex) {
                System.err.println("XML.toString(Document): " + ex);
            }
            xmlString = sr.getWriter().toString();
            try {
                sw.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return xmlString;
    }

    /**
     * Receives the ctl document extracted from each reply, together with the sender's address. The
     * document is null when a reply has no ctl element.
     */
    public interface UdpClientListener{
        void onReceiveData(Document ctl, SocketAddress remoteAddress);
    }
}
