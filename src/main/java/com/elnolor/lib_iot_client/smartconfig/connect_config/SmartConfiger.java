/*
 * Encodes a configuration string as the lengths of UDP datagrams and hands them to a
 * UdpConnectionImpl aimed at one socket address. startConfig cuts the string into segments of
 * seven characters, or seven UTF-8 bytes when it contains CJK ideographs, and appends the segment
 * count and index to each segment. Each byte then becomes one zero-filled packet whose length is
 * 0x78 plus the byte. A CRC-8 length packet follows the data, and four fixed head packets and four
 * tail packets frame each segment. The CRC-8 uses a static lookup table built once on first use,
 * and stopConfig stops the connection that startConfig started.
 */
package com.elnolor.lib_iot_client.smartconfig.connect_config;

import com.elnolor.lib_iot_client.util.SLog;

import java.io.UnsupportedEncodingException;
import java.net.DatagramPacket;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Queue;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * comments  : 设备配网
 */
public class SmartConfiger {

    private final String TAG = SmartConfiger.class.getName();
    /**
     * 维护一个全局的CRC8表，节约内存
     */
    private static byte[] crc8_table = new byte[256];
    /**
     * 标示当前CRC所使用的表格是否建立，如果没有建立，使用之前调用init_crc8()建立表格
     */
    private static int made_table = 0; // Table computed yet?
    /**
     * Loop index shared between the encoding loop and the checksum step after it. When the data
     * loop ends it equals the segment length, which is exactly the info slot the checksum takes.
     */
    private int idx;
    public static final String SMART_CONFIG_IP = "224.0.0.7";
    public static final int SMART_CONFIG_PORT = 3323;

    /**
     * Segment size, counted in characters or bytes. Every segment sends up to this many data
     * values, plus the count and index bytes.
     */
    private static final int SMART_CONFIG_DIV = 7;

    SocketAddress socketAddress;
    private UdpConnectionImpl conn;
    private final int divSize = SMART_CONFIG_DIV;

    /**
     * The socket address set on every packet and the connection both use the same ip and port.
     */
    public SmartConfiger(String ip, int port) {
        socketAddress = new InetSocketAddress(ip, port);
        conn = new UdpConnectionImpl(ip, port);
    }

    public SmartConfiger() {
        socketAddress = new InetSocketAddress(SMART_CONFIG_IP, SMART_CONFIG_PORT);
        conn = new UdpConnectionImpl(SMART_CONFIG_IP, SMART_CONFIG_PORT);
    }

    /**
     * Joins the signed byte values with spaces for logging, so {65, -28} becomes "65 -28".
     * Segments passed here always carry at least the two trailer bytes, so the string is never
     * empty before substring(1).
     */
    private String bytes2String(byte[] bytes) {
        int len = bytes.length;
        String temp = "";
        for (int i = 0; i < len; i++) {
            temp += " " + bytes[i];
        }
        temp = temp.substring(1);
        return temp;
    }

    /**
     * 计算校验码
     *
     * @param cTemp
     * @param cIn
     * @return
     */
    private byte crc8(byte cTemp, byte cIn) {
        if (made_table == 0) {
            init_crc8();
        }


        // Table step of a CRC-8: the running value is XORed with the input, and the masked result
        // indexes the table. For example, starting from 0 with input 1, the result is table[1] =
        // 0x07.
        cTemp = crc8_table[((cTemp ^ cIn) & 0XFF)];
        return cTemp;
    }

    /**
     * 根据段数据，创建一个数组，数组尾部多出size位为空，一位用来告诉接收方 总段数，一位用来接收方 知道当前第n段（见makeUpDivs()中）
     *
     * @param bytes
     * @param size
     * @return
     */
    private byte[] extendArray(byte[] bytes, int size) {
        // The size extra slots stay zero until the caller writes the count and index into them.
        int len = bytes.length;
        byte[] newBytes = new byte[len + size];
        for (int i = 0; i < len; i++) {
            newBytes[i] = bytes[i];
        }
        return newBytes;
    }

    private ArrayList<byte[]> generateDivs(String SSID, String PWD) {
        SSID.getBytes();
        return null;
    }

    /**
     * 创建客户端待发送的数据结构（包括每一段数据，段头，段尾）
     *
     * @param dataList
     * @return
     */
    private ArrayList<ArrayList<DatagramPacket>> generateSendingData(ArrayList<byte[]> dataList) {

        ArrayList<DatagramPacket> theWholeData_SD = new ArrayList<DatagramPacket>();
        ArrayList<ArrayList<DatagramPacket>> sendingData = new ArrayList<ArrayList<DatagramPacket>>();

        int size = dataList.size();

        for (int i = 0; i < size; i++) {
            byte[] data = dataList.get(i);
            int len = data.length;
            theWholeData_SD = new ArrayList<DatagramPacket>();

            int[] info = new int[1024];
            // The tail lengths are the head lengths in reverse. Every segment's packets are framed
            // by these same eight lengths.
            int[] headCa = {376, 377, 379, 382};
            int[] tailCa = {382, 379, 377, 376};

            SLog.i(TAG, ">>>>>not NULL terminated):" + bytes2String(data));

            byte crc_base = 0;
            int base = 0x78;
            for (idx = 0; idx < len; idx++) {
                // Each byte is sent as a length equal to 0x78 plus its signed value. 'A' (65)
                // becomes 185, while a byte of -28 gives 92, which is corrected to 348 further
                // down.
                info[idx] = base + data[idx];
                //计算每一段计算的校验码
                crc_base = crc8(crc_base, data[idx]);
            }
            SLog.i(TAG, "crc_base + base=" + ((int) crc_base + 0x78));
            // Both branches add the CRC's unsigned value to the base, so the checksum length
            // always lies between 120 and 375. A CRC of -1 gives 255 + 120 = 375.
            if (Byte.valueOf(crc_base) < 0) {
                SLog.i(TAG, "************crc_base=" + crc_base);
                int crc_base_int = crc_base & 0xFF;
                SLog.i(TAG, "************crc_base_int=" + crc_base_int);
                info[idx] = crc_base_int + base;
            } else {
                info[idx] = (int) crc_base + base;
            }
            // len now also counts the checksum, so the packet loop below sends it after the data
            // bytes.
            len++;
            SLog.i(TAG, ">>>>>crc:" + Byte.valueOf(crc_base));
            System.out.format(">>>>>crc: 0x%x", crc_base);

            //增加头
            for (int ii = 0; ii < 4; ii++) {
                int a = headCa[ii];
                if (a > 0) {
                    byte[] inner = new byte[a];
                    // The payload is all zero bytes; only the length of the datagram carries
                    // information.
                    DatagramPacket gram = new DatagramPacket(inner, a);
                    SocketAddress besocket = socketAddress;
                    gram.setSocketAddress(besocket);
                    theWholeData_SD.add(gram);

                }
            }

            for (int jj = 0; jj < len; jj++) {
                int length = info[jj];
                // A negative byte pushes base plus byte below 0x78, and adding 0x100 restores its
                // unsigned value. For example, 0x78 + (-28) = 92 becomes 348, which equals 0x78 +
                // 228.
                if (length < 0x78) {
                    length += 0x100;
                }
                String out = "len=" + length;
                // After the correction every length is at least 0x78, so this check lets every
                // packet through.
                if (length > 0) {

                    byte[] inner = new byte[length];
                    DatagramPacket gram = new DatagramPacket(inner, length);
                    SocketAddress besocket = socketAddress;
                    gram.setSocketAddress(besocket);
                    theWholeData_SD.add(gram);
                }
            }

            //增加尾巴
            for (int jjj = 0; jjj < 4; jjj++) {
                int b = tailCa[jjj];
                if (b > 0) {
                    byte[] inner = new byte[b];
                    DatagramPacket gram = new DatagramPacket(inner, b);
                    SocketAddress besocket = socketAddress;
                    gram.setSocketAddress(besocket);
                    theWholeData_SD.add(gram);

                }
            }
            // One packet list per segment, so the connection receives each segment as a separate
            // group.
            sendingData.add(theWholeData_SD);
        }
        return sendingData;
    }

    /**
     * Builds the same layout as generateSendingData: head packets, one length per byte, the CRC-8
     * length, then tail packets. Head and tail are added with no length check, since all eight
     * constants are positive.
     */
    private ArrayList<ArrayList<DatagramPacket>> generateSendingDataCN(ArrayList<byte[]> dataList) {

        ArrayList<DatagramPacket> theWholeData_SD = new ArrayList<DatagramPacket>();
        ArrayList<ArrayList<DatagramPacket>> sendingData = new ArrayList<ArrayList<DatagramPacket>>();

        int size = dataList.size();

        for (int i = 0; i < size; i++) {
            byte[] data = dataList.get(i);
            int len = data.length;
            theWholeData_SD = new ArrayList<DatagramPacket>();

            int[] info = new int[1024];
            int[] headCa = {376, 377, 379, 382};
            int[] tailCa = {382, 379, 377, 376};

            SLog.i(TAG, ">>>>>not NULL terminated):" + bytes2String(data));

            byte crc_base = 0;
            int base = 0x78;
            for (idx = 0; idx < len; idx++) {
                info[idx] = base + data[idx];
                //计算每一段计算的校验码
                crc_base = crc8(crc_base, data[idx]);
            }

            SLog.i(TAG, "crc_base + base=" + ((int) crc_base + 0x78));
            if (Byte.valueOf(crc_base) < 0) {
                SLog.i(TAG, "************crc_base=" + crc_base);
                int crc_base_int = crc_base & 0xFF;
                SLog.i(TAG, "************crc_base_int=" + crc_base_int);
                info[idx] = crc_base_int + base;
            } else {
                info[idx] = (int) crc_base + base;
            }
            len++;
            SLog.i(TAG, ">>>>>crc:" + Byte.valueOf(crc_base));
            System.out.format(">>>>>crc: 0x%x", crc_base);

            //增加头
            for (int ii = 0; ii < 4; ii++) {
                int a = headCa[ii];
                byte[] inner = new byte[a];
                DatagramPacket gram = new DatagramPacket(inner, a);
                SocketAddress besocket = socketAddress;
                gram.setSocketAddress(besocket);
                theWholeData_SD.add(gram);


            }

            for (int jj = 0; jj < len; jj++) {
                int length = info[jj];
                if (length < 0x78) {
                    length += 0x100;
                }
                String out = "len=" + length;

                if (length > 0) {

                    byte[] inner = new byte[length];
                    DatagramPacket gram = new DatagramPacket(inner, length);
                    SocketAddress besocket = socketAddress;
                    gram.setSocketAddress(besocket);
                    theWholeData_SD.add(gram);
                }
            }

            //增加尾巴
            for (int jjj = 0; jjj < 4; jjj++) {
                int b = tailCa[jjj];
                byte[] inner = new byte[b];
                DatagramPacket gram = new DatagramPacket(inner, b);
                SocketAddress besocket = socketAddress;
                gram.setSocketAddress(besocket);
                theWholeData_SD.add(gram);
            }
            sendingData.add(theWholeData_SD);
        }

        return sendingData;
    }

    /**
     * Fills the table for an MSB-first CRC-8 with polynomial 0x07. Each index is shifted left
     * eight times, and 0x07 is XORed in whenever the top bit was set. Index 1 reaches 0x80 after
     * seven shifts and becomes 0x07 on the eighth.
     */
    private void init_crc8() {
        int i, j;
        int temp;
        byte CRC8_POLY = 0x07; // polynomial x^8 + x^2 + x + 1
        crc8_table = new byte[256];
        if (made_table == 0) {
            for (i = 0; i < 256; i++) {
                temp = i;
                for (j = 0; j < 8; j++) {
                    boolean b1 = Int2Boolean(((temp & 0x80)));
                    byte cc = (byte) (((b1) ? CRC8_POLY : 0));
                    temp = cc ^ ((temp << 1) & 0xFF);
                }
                crc8_table[(i)] = (byte) (temp & 0xFF);
            }
            // Set once the table is filled, so crc8 builds the table only on first use. The flag
            // is static and shared by every instance.
            made_table = 1;
        }
    }

    private boolean Int2Boolean(int i) {
        return i != 0;
    }

    /**
     * Any single character in U+4E00..U+9FA5 is enough to switch startConfig to the byte-based
     * path.
     */
    private boolean isContainChinese(String str) {
        Pattern p = Pattern.compile("[\u4e00-\u9fa5]");
        Matcher m = p.matcher(str);
        if (m.find()) {
            return true;
        }
        return false;
    }

    /**
     * 对每一段数据加上尾巴，用来标识有几段，以及当前第n段
     *
     * @param dataList
     * @return
     */
    private ArrayList<byte[]> makeUpDivs(ArrayList<String> dataList) {
        // Appends to each segment the total segment count and its zero-based index. For a 15-char
        // string cut by 7, the 1-char last segment gains the bytes 3 and 2. Positions come from
        // the byte array length, so multi-byte characters are placed correctly.
        byte[] newData = null;

        ArrayList<byte[]> newDataList = new ArrayList<byte[]>();

        int size = dataList.size();
        for (int i = 0; i < size; i++) {
            String data = dataList.get(i);
            newData = extendArray(data.getBytes(), 2);
            newData[newData.length - 2] = (byte) size;
            newData[newData.length - 1] = (byte) i;
            SLog.i(TAG, "divData.index=" + i);
            SLog.i(TAG, "divData.length=" + newData.length);
            newDataList.add(newData);
        }
        return newDataList;
    }


    private Queue<byte[]> makeUpDivsQueue(ArrayList<String> dataList) {
        byte[] newData = null;

        Queue<byte[]> newDataList = new LinkedList<byte[]>();

        int size = dataList.size();
        for (int i = 0; i < size; i++) {
            String data = dataList.get(i);
            newData = extendArray(data.getBytes(), 2);
            newData[data.length()] = (byte) size;
            newData[data.length() + 1] = (byte) i;
            SLog.i(TAG, "divData.index=" + i);
            SLog.i(TAG, "divData.length=" + newData.length);
            newDataList.offer(newData);
        }
        return newDataList;
    }

    /**
     * Byte-based counterpart of makeUpDivs: the count and index go directly after the segment's
     * own bytes. Both are cast to byte, so a count above 127 wraps, and 200 segments would be
     * stored as -56.
     */
    private ArrayList<byte[]> makeUpDivsCN(ArrayList<byte[]> dataList) {
        byte[] newData = null;

        ArrayList<byte[]> newDataList = new ArrayList<byte[]>();

        int size = dataList.size();
        for (int i = 0; i < size; i++) {
            newData = extendArray(dataList.get(i), 2);
            newData[dataList.get(i).length] = (byte) size;
            newData[dataList.get(i).length + 1] = (byte) i;
            SLog.i(TAG, "divData.index=" + i);
            SLog.i(TAG, "divData.length=" + newData.length);
            newDataList.add(newData);
        }
        return newDataList;
    }

    /**
     * Holds the segments from the most recent preLoadData call; each call replaces the list.
     */
    private ArrayList<String> CNStringList;

    /**
     * Cuts str into pieces of div characters. An empty string yields no segments at all, because
     * divs is 0 and none of the adding steps run.
     */
    private ArrayList<String> preLoadData(String str, int div) {
        CNStringList = new ArrayList<String>();
        int rawDataLen = str.length();
        SLog.i(TAG, "rawDataLen=" + rawDataLen);
        int divs = 0;
        if (rawDataLen % div == 0) {
            divs = rawDataLen / div;
            SLog.i(TAG, "####rawDataLen%div==0   divs=" + divs);
        } else {
            divs = rawDataLen / div + 1;
            SLog.i(TAG, "####rawDataLen%div!=0   divs=" + divs);
        }

        int tailIndex = 0;
        // The loop stops before the final piece, which the checks below add. For 15 characters it
        // adds 0..7 and 7..14, leaving tailIndex at 14.
        for (int i = 0; i < rawDataLen - div; i += div) {
            SLog.i(TAG, "i=" + i);
            String temp = str.substring(i, i + div);
            CNStringList.add(temp);
            tailIndex = i + div;
            SLog.i(TAG, "tailIndex=" + tailIndex);
        }
        // Adds a partial remainder; for 15 characters this is the piece 14..15.
        if (rawDataLen % div != 0) {
            SLog.i(TAG, "tailIndex=" + tailIndex);
            String temp = str.substring(tailIndex, rawDataLen);
            CNStringList.add(temp);
        }
        // For a length that is an exact multiple, the loop is one piece short. For 14 characters
        // it added only 0..7, and this check adds 7..14.
        if (CNStringList.size() != divs) {
            String temp = str.substring(tailIndex, rawDataLen);
            CNStringList.add(temp);
        }
        if (CNStringList != null && CNStringList.size() >= 2) {
            SLog.i(TAG, "generatedivStrings:" + CNStringList.get(0) + "|" + CNStringList.get(1));
        }
        return CNStringList;
    }

    private ArrayList<byte[]> CnBytes;

    /**
     * Cuts the bytes into pieces of div the same way, so a multi-byte UTF-8 character can be split
     * across two segments. 15 bytes give pieces of 7, 7 and 1, each copied into its own array.
     */
    private ArrayList<byte[]> preLoadDataCN(byte[] bytes, int div) {
        CnBytes = new ArrayList<byte[]>();
        int rawDataLen = bytes.length;
        int divs = 0;
        if (rawDataLen % div == 0) {
            divs = rawDataLen / div;
            SLog.i(TAG, "####rawDataLen%div==0   divs=" + divs);
        } else {
            divs = rawDataLen / div + 1;
            SLog.i(TAG, "####rawDataLen%div!=0   divs=" + divs);
        }

        int tailIndex = 0;
        for (int i = 0; i < rawDataLen - div; i += div) {
            SLog.i(TAG, "i=" + i);
            byte[] tempByte = new byte[div];
            System.arraycopy(bytes, i, tempByte, 0, div);

            CnBytes.add(tempByte);
            tailIndex = i + div;
            SLog.i(TAG, "tailIndex=" + tailIndex);
        }
        // 剩余的最后一段（包括长度正好为div整数倍时的最后一段）
        if (tailIndex < rawDataLen) {
            SLog.i(TAG, "tailIndex=" + tailIndex);
            int len = rawDataLen - tailIndex;
            byte[] tempByte = new byte[len];
            System.arraycopy(bytes, tailIndex, tempByte, 0, len);
            CnBytes.add(tempByte);
        }
        return CnBytes;
    }

    /**
     * 开始配网
     *
     * @param data
     */
    public void startConfig(SmartConfigData data) {
        SLog.i(TAG, ">>>>>>>>>>>>>>>>>>>>>startSmartConfig>>>>>>>>>>>>>>>>>>>>>>>>");

        SLog.i(TAG, "delay=" + data.getDelay());
        String rawString = data.getString();
        SLog.i(TAG, "rawString=" + data.getString());

        // Text without CJK ideographs is cut by characters and encoded with the platform default
        // charset. Text with them is encoded as UTF-8 and cut by bytes.
        if (!isContainChinese(rawString)) {
            ArrayList<String> divStrings = preLoadData(data.getString(), SMART_CONFIG_DIV);
            SLog.i(TAG, "########sendingStr size=" + divStrings.size());
            for (String str : divStrings) {
                SLog.i(TAG, "########divStr=" + str);
            }

            ArrayList<byte[]> divList = makeUpDivs(divStrings);


            ArrayList<ArrayList<DatagramPacket>> totalData = generateSendingData(divList);
            // The packet groups and the delay from data go to the connection before it is started.
            conn.sendDivs(totalData, data.getDelay());
        } else {
            byte[] bytes = null;
            try {
                bytes = rawString.getBytes("UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            if (bytes != null) {
                ArrayList<byte[]> divList = preLoadDataCN(bytes, SMART_CONFIG_DIV);
                divList = makeUpDivsCN(divList);

                ArrayList<ArrayList<DatagramPacket>> totalData = generateSendingDataCN(divList);
                conn.sendDivs(totalData, data.getDelay());
            }
        }
        // start is called in both branches, and only after sendDivs has been given the packet
        // groups.
        conn.start();
    }

    /**
     * 停止配网
     */
    public void stopConfig() {
        // Stops the connection created in the constructor; a later startConfig on the same
        // instance uses that same connection again.
        conn.stop();
        SLog.i(TAG, "<<<<<<<<<<<<<<<<<<<<<<stopSmartConfig<<<<<<<<<<<<<<<<<<<<<<<<");
    }
}
