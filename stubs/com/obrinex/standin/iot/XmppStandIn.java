// Stand-in for a server or device that cannot be had here, on 127.0.0.1.
package com.obrinex.standin.iot;

/*
 * Stand-in for the IoT cloud's XMPP message server (the real one cannot be had): a small XMPP
 * server on 127.0.0.1 that signs the app in (SASL PLAIN with the cloud stand-in's user and
 * token, resource binding, session), answers pings, relays each robot command (IQ with a
 * com:ctl query to sn@class.ecorobot.net) to its RobotStandIn and sends back the robot's answer,
 * and pushes robot reports to the signed-in client.
 */

import android.util.Base64;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

public class XmppStandIn {
    private static final String DOMAIN = "ecouser.net";

    private final IotCloudStandIn cloud;
    private ServerSocket server;
    private final List<Session> sessions = new ArrayList<>();
    private int pushId;

    private class Session {
        final Socket socket;
        final OutputStream out;
        boolean authenticated;
        String jid;

        Session(Socket socket) throws IOException {
            this.socket = socket;
            this.out = socket.getOutputStream();
        }

        synchronized void send(String xml) throws IOException {
            out.write(xml.getBytes(StandardCharsets.UTF_8));
            out.flush();
        }
    }

    public XmppStandIn(IotCloudStandIn cloud) {
        this.cloud = cloud;
    }

    public void start() throws IOException {
        server = new ServerSocket();
        server.bind(new InetSocketAddress("127.0.0.1", 0));
        Thread acceptor = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Socket socket = server.accept();
                    Session session = new Session(socket);
                    synchronized (sessions) {
                        sessions.add(session);
                    }
                    Thread reader = new Thread(() -> serve(session));
                    reader.setDaemon(true);
                    reader.start();
                } catch (IOException e) {
                    return;
                }
            }
        });
        acceptor.setDaemon(true);
        acceptor.start();
    }

    /**
     * "127.0.0.1:port", as the client's MessageNew setting.
     */
    public String address() {
        return "127.0.0.1:" + server.getLocalPort();
    }

    public void stop() {
        try {
            server.close();
        } catch (IOException ignored) {
        }
        dropClients();
    }

    /**
     * Closes every client connection, as a server restart does.
     */
    public void dropClients() {
        synchronized (sessions) {
            for (Session session : sessions) {
                try {
                    session.socket.close();
                } catch (IOException ignored) {
                }
            }
            sessions.clear();
        }
    }

    /**
     * Sends a robot's report (a ctl) to every signed-in client.
     */
    public void push(RobotStandIn robot, String ctlXml) throws IOException {
        synchronized (sessions) {
            for (Session session : sessions) {
                if (session.authenticated && session.jid != null) {
                    session.send("<iq type='set' id='push" + (++pushId) + "' from='" + robot.did + "@" + robot.cls
                            + ".ecorobot.net/" + robot.resource + "' to='" + session.jid + "'><query xmlns='com:ctl'>"
                            + ctlXml + "</query></iq>");
                }
            }
        }
    }

    private void serve(Session session) {
        StringBuilder buffer = new StringBuilder();
        char[] chunk = new char[4096];
        try (Reader in = new InputStreamReader(session.socket.getInputStream(), StandardCharsets.UTF_8)) {
            int n;
            while ((n = in.read(chunk)) > 0) {
                buffer.append(chunk, 0, n);
                String stanza;
                while ((stanza = next(buffer, session)) != null) {
                    handle(session, stanza);
                }
            }
        } catch (Exception e) {
            // the client went away
        } finally {
            synchronized (sessions) {
                sessions.remove(session);
            }
        }
    }

    /**
     * Takes the next whole top-level element off the buffer (answering stream headers on the
     * way); null when none is complete yet.
     */
    private String next(StringBuilder buffer, Session session) throws IOException {
        while (true) {
            int start = 0;
            while (start < buffer.length() && Character.isWhitespace(buffer.charAt(start))) {
                start++;
            }
            buffer.delete(0, start);
            if (buffer.length() == 0) {
                return null;
            }
            if (buffer.indexOf("<?") == 0) {
                int end = buffer.indexOf("?>");
                if (end < 0) {
                    return null;
                }
                buffer.delete(0, end + 2);
            } else if (buffer.indexOf("<stream:stream") == 0) {
                int end = buffer.indexOf(">");
                if (end < 0) {
                    return null;
                }
                buffer.delete(0, end + 1);
                session.send("<?xml version='1.0'?><stream:stream xmlns='jabber:client' xmlns:stream='http://etherx.jabber.org/streams'"
                        + " id='s" + System.nanoTime() + "' from='" + DOMAIN + "' version='1.0'>");
                session.send(session.authenticated
                        ? "<stream:features><bind xmlns='urn:ietf:params:xml:ns:xmpp-bind'/><session xmlns='urn:ietf:params:xml:ns:xmpp-session'/></stream:features>"
                        : "<stream:features><mechanisms xmlns='urn:ietf:params:xml:ns:xmpp-sasl'><mechanism>PLAIN</mechanism></mechanisms></stream:features>");
            } else if (buffer.indexOf("</stream:stream>") == 0) {
                session.send("</stream:stream>");
                session.socket.close();
                return null;
            } else {
                int end = elementEnd(buffer);
                if (end < 0) {
                    return null;
                }
                String stanza = buffer.substring(0, end);
                buffer.delete(0, end);
                return stanza;
            }
        }
    }

    /**
     * The index just past the element that starts the buffer, or -1 when it is not complete.
     */
    private static int elementEnd(CharSequence s) {
        int depth = 0;
        int i = 0;
        while (i < s.length()) {
            if (s.charAt(i) != '<') {
                i++;
                continue;
            }
            boolean closing = i + 1 < s.length() && s.charAt(i + 1) == '/';
            int j = i + 1;
            char quote = 0;
            while (j < s.length() && (quote != 0 || s.charAt(j) != '>')) {
                char c = s.charAt(j);
                if (quote != 0 && c == quote) {
                    quote = 0;
                } else if (quote == 0 && (c == '"' || c == '\'')) {
                    quote = c;
                }
                j++;
            }
            if (j >= s.length()) {
                return -1;
            }
            boolean selfClosing = s.charAt(j - 1) == '/';
            if (closing) {
                depth--;
            } else if (!selfClosing) {
                depth++;
            }
            i = j + 1;
            if (depth == 0) {
                return i;
            }
        }
        return -1;
    }

    private static Element parse(String xml) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        Document doc = factory.newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
        return doc.getDocumentElement();
    }

    private static Element child(Element e) {
        NodeList nodes = e.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            if (nodes.item(i).getNodeType() == Node.ELEMENT_NODE) {
                return (Element) nodes.item(i);
            }
        }
        return null;
    }

    private static String toXml(Node node) throws Exception {
        StringWriter writer = new StringWriter();
        javax.xml.transform.Transformer t = TransformerFactory.newInstance().newTransformer();
        t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
        t.transform(new DOMSource(node), new StreamResult(writer));
        return writer.toString();
    }

    private void handle(Session session, String stanza) throws Exception {
        Element e = parse(stanza);
        String name = e.getTagName();
        if ("auth".equals(name)) {
            String[] parts = new String(Base64.decode(e.getTextContent().trim(), Base64.DEFAULT), StandardCharsets.UTF_8).split("\u0000");
            String user = parts.length > 1 ? parts[1] : "";
            String password = parts.length > 2 ? parts[2] : "";
            boolean ok;
            synchronized (cloud) {
                ok = cloud.token != null && cloud.userId.equals(user) && password.endsWith("/" + cloud.token);
            }
            session.authenticated = ok;
            session.send(ok ? "<success xmlns='urn:ietf:params:xml:ns:xmpp-sasl'/>"
                    : "<failure xmlns='urn:ietf:params:xml:ns:xmpp-sasl'><not-authorized/></failure>");
            return;
        }
        if (!"iq".equals(name) || !session.authenticated) {
            return;
        }
        String id = e.getAttribute("id");
        String to = e.getAttribute("to");
        Element query = child(e);
        String ns = query == null ? "" : query.getAttribute("xmlns");
        if (query != null && "bind".equals(query.getTagName())) {
            Element resource = child(query);
            session.jid = cloud.userId + "@" + DOMAIN + "/" + (resource == null ? "app" : resource.getTextContent());
            session.send("<iq type='result' id='" + id + "'><bind xmlns='urn:ietf:params:xml:ns:xmpp-bind'><jid>"
                    + session.jid + "</jid></bind></iq>");
            return;
        }
        String robotSn = to.contains("@") ? to.substring(0, to.indexOf('@')) : null;
        RobotStandIn robot;
        synchronized (cloud) {
            robot = robotSn == null ? null : cloud.robots.get(robotSn);
        }
        if (robotSn != null && robot == null) {
            session.send("<iq type='error' id='" + id + "' from='" + to + "'><error code='404' type='cancel'>"
                    + "<item-not-found xmlns='urn:ietf:params:xml:ns:xmpp-stanzas'/></error></iq>");
            return;
        }
        if (robot != null && "com:ctl".equals(ns)) {
            Element ctl = child(query);
            String td = ctl == null ? "" : ctl.getAttribute("td");
            if (ctl != null) {
                ctl.removeAttribute("td");
                ctl.removeAttribute("id");
            }
            String answer = robot.handleXml(td, ctl == null ? "" : toXml(ctl));
            session.send("<iq type='result' id='" + id + "' from='" + to + "' to='" + session.jid
                    + "'><query xmlns='com:ctl'>" + answer + "</query></iq>");
            for (java.util.Map.Entry<String, String> xml : robot.xmlReports(td).entrySet()) {
                push(robot, "<ctl td='" + xml.getKey() + "'>" + xml.getValue() + "</ctl>");
            }
            return;
        }
        // session, pings (to the domain or to a known robot) and the app's bind request
        session.send("<iq type='result' id='" + id + "'" + (to.length() > 0 ? " from='" + to + "'" : "") + "/>");
    }
}
