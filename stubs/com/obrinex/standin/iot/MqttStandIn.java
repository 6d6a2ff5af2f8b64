// Stand-in for a server or device that cannot be had here, on 127.0.0.1.
package com.obrinex.standin.iot;

/*
 * Stand-in for the IoT cloud's MQTT broker (the real one cannot be had): a small MQTT 3.1.1
 * broker on 127.0.0.1 over TLS (the cloud stand-in's certificate). It signs clients in with the
 * cloud stand-in's user and token, keeps their subscriptions (with + and # filters), relays
 * QoS 0/1 publishes, answers a client's request to a robot (iot/p2p/<td>/.../q/<id>/j) with the
 * robot's answer, and sends robot reports (iot/atr/<td>/<sn>/<class>/<resource>/x, or /j for
 * JSON); after a clean or charge command the robot reports its new clean and charge state, after
 * a voice change its voice.
 */

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MqttStandIn {
    private final IotCloudStandIn cloud;
    private ServerSocket server;
    private final List<Client> clients = new CopyOnWriteArrayList<>();

    private static class Client {
        final Socket socket;
        final OutputStream out;
        final List<String> filters = new CopyOnWriteArrayList<>();

        Client(Socket socket) throws IOException {
            this.socket = socket;
            this.out = socket.getOutputStream();
        }

        synchronized void send(int header, byte[] body) throws IOException {
            ByteArrayOutputStream packet = new ByteArrayOutputStream();
            packet.write(header);
            int length = body.length;
            do {
                int digit = length % 128;
                length /= 128;
                packet.write(length > 0 ? digit | 0x80 : digit);
            } while (length > 0);
            packet.write(body);
            out.write(packet.toByteArray());
            out.flush();
        }
    }

    public MqttStandIn(IotCloudStandIn cloud) {
        this.cloud = cloud;
        cloud.mqtt = this;
    }

    public void start() throws IOException {
        server = cloud.sslContext().getServerSocketFactory().createServerSocket();
        server.bind(new InetSocketAddress("127.0.0.1", 0));
        Thread acceptor = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Client client = new Client(server.accept());
                    Thread reader = new Thread(() -> serve(client));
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
     * "127.0.0.1:port", as the client's msg_mq setting.
     */
    public String address() {
        return "127.0.0.1:" + server.getLocalPort();
    }

    public void stop() {
        try {
            server.close();
        } catch (IOException ignored) {
        }
        for (Client client : clients) {
            try {
                client.socket.close();
            } catch (IOException ignored) {
            }
        }
        clients.clear();
    }

    /**
     * Sends a robot's report (a ctl) to the clients subscribed to it; false when none is.
     */
    public boolean report(RobotStandIn robot, String td, String ctlXml) throws IOException {
        return publish("iot/atr/" + td + "/" + robot.did + "/" + robot.cls + "/" + robot.resource
                + (ctlXml.startsWith("{") ? "/j" : "/x"), ctlXml.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * What the robot reports after a command that changes its state, in the protocol the command
     * came in: its clean state, and after a charge command its charge state too; its voice after a voice change;
     * an Ali-protocol robot its thing model's properties after a service ("Act") or a property change,
     * and the event a service (payload) brings.
     */
    void reportState(RobotStandIn robot, String td, JSONObject payload) {
        try {
            JSONObject query = new JSONObject().put("header", new JSONObject());
            if ("clean".equals(td) || "charge".equals(td)) {
                report(robot, "onCleanInfo", EcoJsonRobot.answer(robot, "getCleanInfo", query));
                if ("charge".equals(td)) {
                    report(robot, "onChargeState", EcoJsonRobot.answer(robot, "getChargeState", query));
                }
            } else if ("setVoice".equals(td)) {
                report(robot, "onVoice", EcoJsonRobot.answer(robot, "getVoice", query));
            } else if ("invokeService".equals(td) || "setProperties".equals(td)) {
                report(robot, "properties", new JSONObject().put("items", AliThingRobot.properties(robot)).toString());
                JSONObject event = AliThingRobot.event(robot, payload);
                if (event != null) {
                    report(robot, "events", event.toString());
                }
            }
            for (java.util.Map.Entry<String, String> xml : robot.xmlReports(td).entrySet()) {
                report(robot, xml.getKey(), "<ctl>" + xml.getValue() + "</ctl>");
            }
        } catch (IOException | org.json.JSONException e) {
            // the report is lost, as a robot's can be
        }
    }

    private boolean publish(String topic, byte[] payload) throws IOException {
        boolean sent = false;
        byte[] name = topic.getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        body.write(name.length >> 8);
        body.write(name.length & 0xff);
        body.write(name);
        body.write(payload);
        for (Client client : clients) {
            for (String filter : client.filters) {
                if (matches(filter, topic)) {
                    client.send(0x30, body.toByteArray());
                    sent = true;
                    break;
                }
            }
        }
        return sent;
    }

    static boolean matches(String filter, String topic) {
        String[] f = filter.split("/", -1);
        String[] t = topic.split("/", -1);
        for (int i = 0; i < f.length; i++) {
            if ("#".equals(f[i])) {
                return true;
            }
            if (i >= t.length || !("+".equals(f[i]) || f[i].equals(t[i]))) {
                return false;
            }
        }
        return f.length == t.length;
    }

    private static String string(DataInputStream in) throws IOException {
        byte[] bytes = new byte[in.readUnsignedShort()];
        in.readFully(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }

    private void serve(Client client) {
        try (DataInputStream in = new DataInputStream(client.socket.getInputStream())) {
            while (true) {
                int header = in.readUnsignedByte();
                int length = 0;
                int multiplier = 1;
                int digit;
                do {
                    digit = in.readUnsignedByte();
                    length += (digit & 0x7f) * multiplier;
                    multiplier *= 128;
                } while ((digit & 0x80) != 0);
                byte[] body = new byte[length];
                in.readFully(body);
                if (!handle(client, header, body)) {
                    return;
                }
            }
        } catch (IOException e) {
            // the client went away
        } finally {
            clients.remove(client);
        }
    }

    private boolean handle(Client client, int header, byte[] body) throws IOException {
        DataInputStream in = new DataInputStream(new java.io.ByteArrayInputStream(body));
        switch (header >> 4) {
            case 1: { // CONNECT
                string(in);
                in.readUnsignedByte();
                int flags = in.readUnsignedByte();
                in.readUnsignedShort();
                string(in);
                if ((flags & 0x04) != 0) {
                    string(in);
                    string(in);
                }
                String user = (flags & 0x80) != 0 ? string(in) : "";
                String password = (flags & 0x40) != 0 ? string(in) : "";
                boolean ok;
                synchronized (cloud) {
                    ok = cloud.token != null && user.equals(cloud.userId + "@ecouser") && password.equals(cloud.token);
                }
                client.send(0x20, new byte[]{0, (byte) (ok ? 0 : 5)});
                if (!ok) {
                    return false;
                }
                clients.add(client);
                return true;
            }
            case 3: { // PUBLISH
                int qos = (header >> 1) & 3;
                String topic = string(in);
                int packetId = qos > 0 ? in.readUnsignedShort() : 0;
                byte[] payload = new byte[in.available()];
                in.readFully(payload);
                if (qos > 0) {
                    client.send(0x40, new byte[]{(byte) (packetId >> 8), (byte) packetId});
                }
                answerRequest(topic, payload);
                publish(topic, payload);
                return true;
            }
            case 8: { // SUBSCRIBE
                int packetId = in.readUnsignedShort();
                ByteArrayOutputStream ack = new ByteArrayOutputStream();
                ack.write(packetId >> 8);
                ack.write(packetId & 0xff);
                while (in.available() > 0) {
                    client.filters.add(string(in));
                    in.readUnsignedByte();
                    ack.write(0);
                }
                client.send(0x90, ack.toByteArray());
                return true;
            }
            case 10: { // UNSUBSCRIBE
                int packetId = in.readUnsignedShort();
                while (in.available() > 0) {
                    client.filters.remove(string(in));
                }
                client.send(0xB0, new byte[]{(byte) (packetId >> 8), (byte) packetId});
                return true;
            }
            case 12: // PINGREQ
                client.send(0xD0, new byte[0]);
                return true;
            case 14: // DISCONNECT
                client.socket.close();
                return false;
            default:
                return true;
        }
    }

    /**
     * iot/p2p/<td>/<from user>/<type>/<resource>/<sn>/<class>/<resource>/q/<id>/<j|x>: the robot
     * answers on the same topic turned round (robot first, then user, "p" for the answer).
     */
    private void answerRequest(String topic, byte[] payload) throws IOException {
        String[] t = topic.split("/");
        if (t.length != 12 || !"p2p".equals(t[1]) || !"q".equals(t[9])) {
            return;
        }
        RobotStandIn robot;
        synchronized (cloud) {
            robot = cloud.robots.get(t[6]);
        }
        if (robot == null) {
            return;
        }
        String text = new String(payload, StandardCharsets.UTF_8);
        String answer;
        JSONObject json = new JSONObject();
        try {
            answer = "j".equals(t[11]) ? robot.handleJson(t[2], json = new JSONObject(text)) : robot.handleXml(t[2], text);
        } catch (org.json.JSONException e) {
            return;
        }
        publish("iot/p2p/" + t[2] + "/" + t[6] + "/" + t[7] + "/" + t[8] + "/" + t[3] + "/" + t[4] + "/" + t[5]
                + "/p/" + t[10] + "/" + t[11], answer.getBytes(StandardCharsets.UTF_8));
        reportState(robot, t[2], json);
    }
}
