package com.elnolor.lib_iot_client.util;

import org.jivesoftware.smack.packet.IQ;

/**
 * Builds the XMPP IQ that carries a ctl to a robot.
 */
public class IQBuildUtil {
    /**
     * A SET IQ to sn@realm/atom with the ctl inside a com:ctl query; its packet id is the ctl's
     * "id" attribute when it has one, so the answer can be matched.
     */
    public static IQ generateRmsgIq(final String ctlXml, String sn, String realm) {
        IQ iq = new IQ() {
            @Override
            public String getChildElementXML() {
                return "<query xmlns=\"com:ctl\">" + ctlXml + "</query>";
            }
        };
        iq.setType(IQ.Type.SET);
        iq.setTo(sn + "@" + realm + "/atom");
        String id = attr(ctlXml, "id");
        if (id != null && id.length() > 0) {
            iq.setPacketID(id);
        }
        return iq;
    }

    private static String attr(String xml, String name) {
        int i = xml.indexOf(" " + name + "=");
        if (i < 0) {
            return null;
        }
        int start = i + name.length() + 2;
        char quote = xml.charAt(start);
        int end = xml.indexOf(quote, start + 1);
        return end < 0 ? null : xml.substring(start + 1, end);
    }
}
