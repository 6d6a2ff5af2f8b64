/*
 * Builds, parses and serializes the XML documents exchanged with devices, reusing the
 * DocumentBuilder and Transformer created in the constructor for every call. Outgoing messages are
 * assembled as an su root with from and xmlns attributes plus child elements. Incoming text is
 * parsed by createDocument(String), and getCtlDoc, getCtlsFromDoc and getQueryDoc copy matching
 * elements into standalone documents. transformDomToString turns a document back into text without
 * an XML declaration.
 */
package com.elnolor.lib_iot_client.smartconfig.localNet_config;

import android.util.Log;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class XmlHelper {
    private final String LOG_TAG = "hjy-XMLHandler";
    
    /**
     * Shared by all calls. DocumentBuilder and Transformer are not thread-safe, so one instance
     * should not be used from two threads at once.
     */
    TransformerFactory tf;
    DocumentBuilderFactory dbf;
    DocumentBuilder db;
    Transformer transformer;

    public XmlHelper() throws ParserConfigurationException, TransformerConfigurationException {
        // The factory keeps its defaults, so parsing is not namespace-aware. Tag lookups such as
        // "ctl" therefore match literal element names whatever xmlns says.
        dbf = DocumentBuilderFactory.newInstance();
        db = dbf.newDocumentBuilder();
        // never resolve external entities in received data
        db.setEntityResolver(new EntityResolver() {
            @Override
            public InputSource resolveEntity(String publicId, String systemId) {
                return new InputSource(new StringReader(""));
            }
        });
        tf = TransformerFactory.newInstance();
        transformer = tf.newTransformer();
        // Affects only transformDomToString.
        transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
    }

    /**
     * @purpose create a new empty Document
     *
     * @return the new Document
     */
    public Document createDocument() throws ParserConfigurationException {
        return db.newDocument();

    }
    /**
     * Element: su
     *
     * */

    public Element createRootElement(Document d, String nav) {
        Element root = d.createElement("su");
        root.setAttribute("from", nav);
        // xmlns is set as an ordinary attribute rather than through a namespace-aware call, so in
        // the DOM the element itself belongs to no namespace.
        root.setAttribute("xmlns", "com:ctl");
        return root;
    }
    /**
     * Gives <key>value</key>, and the text node escapes markup characters when serialized. key
     * must be a legal element name, or createElement throws a DOMException.
     */
    public Element createSimpleElement(Document d, String key, String value) {
        Element element = d.createElement(key);
        Text text = d.createTextNode(value);
        element.appendChild(text);
        return element;
    }

    public Element createTodoElement(Document d, String value) {
        Element element = d.createElement("todo");
        Text text = d.createTextNode(value);
        element.appendChild(text);
        return element;
    }

    /**
     * @purpose parse the receiving command
     * @param doc
     * 			receiving xml with body
     * @return command
     */
    public String getCommand(Document doc){
        NodeList todo = doc.getElementsByTagName("todo");
        if(todo.getLength()>0){
            Node n = todo.item(0);
            return n.getTextContent();
        }else{
            return null;
        }
    }

    /**
     * @purpose parse the ctl object
     * @param doc
     * 			receiving xml with body
     * @return a document holding the first ctl element, or null
     */
    public Document getCtlDoc(Document doc){
        // Searches every depth in document order; doc must not be null. Example: <su><ctl
        // td="A"/><ctl td="B"/></su> yields a document holding only <ctl td="A"/>.
        NodeList ctl = doc.getElementsByTagName("ctl");
        if(ctl.getLength()>0){
            Node n = ctl.item(0);
            try {
                Document d = createDocument();
                // A deep clone followed by adopt copies the element into the new document and
                // leaves the source unchanged.
                d.appendChild(d.adoptNode(n.cloneNode(true)));
                return d;
            } catch (ParserConfigurationException e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    /**
     * Returns null for a null input, when there is no ctl element, or when any builder call fails,
     * discarding documents already built. A ctl nested in another ctl appears both inside its
     * parent's copy and in its own entry.
     */
    public Document[] getCtlsFromDoc(Document docCtls){
        if(docCtls == null){
            Log.e(LOG_TAG, "get null CtlsDoc!");
            return null;
        }
        NodeList ctlList = docCtls.getElementsByTagName("ctl");
        int ctlCount = ctlList.getLength();
        Document[] ctls;
        if(ctlCount > 0){
            ctls = new Document[ctlCount];
            for(int i = 0; i < ctlCount; ++i){
                Node n = ctlList.item(i);
                try {
                    ctls[i] = createDocument();
                    ctls[i].appendChild(ctls[i].adoptNode(n.cloneNode(true)));
                    String docToConvert = "docToConvert=" + ctls[i].adoptNode(n.cloneNode(true));
                } catch (ParserConfigurationException e) {
                    e.printStackTrace();
                    return null;
                }
            }
            return ctls;
        }
        return null;
    }


    /**
     * @purpose parse the query object
     * @param doc
     * 			receiving xml with body
     * @return a document holding the first query element, or null
     */

    public Document getQueryDoc(Document doc){
        // Same extraction as getCtlDoc, applied to the first query element.
        NodeList query = doc.getElementsByTagName("query");
        if(query.getLength()>0){
            Node n = query.item(0);
            try {
                Document d = createDocument();
                d.appendChild(d.adoptNode(n.cloneNode(true)));
                return d;
            } catch (ParserConfigurationException e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    /**
     * @purpose translation the xml document to string
     * @param d
     * 			the XML document
     * @return the string of the xml
     */
    public String transformDomToString(Document d) throws TransformerException{
        // A null document gives an empty string. A null transformer also gives an empty string,
        // since nothing is written.
        if(d == null){
            Log.e(LOG_TAG, "########transformDomToString null doc");
            return "";
        }
        DOMSource source = new DOMSource(d);
        StringWriter stringWriter = new StringWriter();
        StreamResult resultsOutput = new StreamResult(stringWriter);
        if(transformer != null)
            transformer.transform(source, resultsOutput);
        else
            Log.e(LOG_TAG, "null transformer!");
        return stringWriter.toString();
    }

    /**
     * @purpose change string to document
     * @param xmlSource
     * 			the xml string to be parsed
     * @return the document object
     */
    public Document createDocument(String xmlSource)throws ParserConfigurationException, SAXException, IOException{
        // Reading from a character stream means the parser decodes no bytes and ignores any
        // declared encoding. Malformed text throws SAXException, which ReceiveThread catches and
        // prints.
        Document doc = null;
        InputSource inputSource = new InputSource();
        inputSource.setCharacterStream(new StringReader(xmlSource));

        doc = db.parse(inputSource);
        return doc;
    }

}
