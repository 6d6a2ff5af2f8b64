/*
 * Repeatedly sends prepared groups of UDP datagrams from a broadcast-enabled socket on a
 * background thread until it is stopped. Callers hand over a list of packet groups through
 * sendDivs, then call start, which launches a ConfigTask. The task walks every packet of every
 * group once per round, pausing a few milliseconds after each one, and keeps going round while the
 * volatile switch is set. stop clears the switch, drops the thread reference and closes the
 * socket, and a later start opens a fresh socket.
 */
package com.elnolor.lib_iot_client.smartconfig.connect_config;

import com.elnolor.lib_iot_client.util.SLog;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.net.SocketException;
import java.util.ArrayList;

public class UdpConnectionImpl {
    private final String TAG = "zmx-UdpConnectionImpl";
    private DatagramPacket sendingPacket;
    private SocketAddress socketAddress;
    private DatagramSocket udpSocket=null;
    Thread task;
    private int port;
    private String ip;
    /**
     * Written by start and stop on the caller's thread and read by ConfigTask on its own thread;
     * volatile makes a stop visible to the running loop.
     */
    private volatile boolean smartCofigSwither = false;
    /**
     * byteDelay is the sleep in milliseconds after each packet; ConfigTask overwrites it every
     * round with one of the three delay values.
     */
    private int byteDelay=1,SHORT_DELAY=4,MIDDLE_DELAY=5,LONG_DELAY=6;
    private ArrayList<DatagramPacket> sendingDiv=new ArrayList<>();
    /**
     * Packet groups sent in order each round. The list starts empty, so a task started before
     * sendDivs loops without sending anything.
     */
    private ArrayList<ArrayList<DatagramPacket>> sendingDivs=new ArrayList<>();
    public UdpConnectionImpl(String address, int port){
        // If socket creation fails, the exception is only printed and udpSocket stays null until
        // start() builds one.
        try {
            udpSocket = new DatagramSocket();

            udpSocket.setBroadcast(true);
            socketAddress =new InetSocketAddress(address, port);

            this.ip=address;
            this.port=port;

        } catch (SocketException e) {
            e.printStackTrace();
        }

    }

    public void send(byte[] data){
        SLog.i(TAG, "send length :" + data.length);
        sendingPacket = new DatagramPacket(data,data.length);
        sendingPacket.setSocketAddress(socketAddress);
    }

    /**
     * Replaces the whole group list. A running task picks up the new list at its next round,
     * because its for-each keeps the list it began with.
     */
    public void sendDivs(ArrayList<ArrayList<DatagramPacket>> sendingDivs){

        this.sendingDivs=sendingDivs;
    }

    public void send(ArrayList<DatagramPacket> send){
        this.sendingDiv=send;
    }

    public void sendDivs(ArrayList<ArrayList<DatagramPacket>> sendingDivs,int delayByte){
        this.sendingDivs=sendingDivs;
    }

    /**
     * Does nothing while already running. Otherwise it reopens the socket if stop closed it, and
     * sets the switch before starting the thread so the loop's first check passes.
     */
    public void start(){
        if(!smartCofigSwither) {
            if (udpSocket == null || udpSocket.isClosed()) {
                try {
                    udpSocket = new DatagramSocket();
                    udpSocket.setBroadcast(true);
                } catch (SocketException e) {
                    e.printStackTrace();
                }
            }
            smartCofigSwither = true;
            if (task==null)
                task= new Thread(new ConfigTask());
            task.start();
        }

    }

    public void stop(){
        smartCofigSwither = false;
        // Dropping the thread reference makes the next start() create a new ConfigTask thread.
        task=null;
        udpSocket.close();
    }


    /**
     * Each loop iteration is one round: it picks the delay, sends all packets of all groups, then
     * advances loop. The switch is checked only between rounds, so a round in progress goes on to
     * its last packet after stop().
     */
    class ConfigTask implements Runnable{
        final int CONFIG_DELAY=200;
        boolean isRunning=false;
        int loop = 0;
        @Override
        public void run() {
            while(smartCofigSwither) {
                isRunning=true;
                // cycle the per-packet delay between short, middle and long
                int res=(loop%3);
                String log="*************loop="+ loop+"  res="+res;
                // loop values 0, 1 and 2 give 4, 5 and 6 ms, and loop 3 starts over at 4 ms. While
                // loop is non-negative, res is 0 to 2, so the default branch keeps the previous
                // delay only if loop goes negative.
                switch (res)
                {
                    case 0:
                        byteDelay=SHORT_DELAY;
                        break;
                    case 1:
                        byteDelay=MIDDLE_DELAY;
                        break;
                    case 2:
                        byteDelay=LONG_DELAY;
                        break;
                    default:
                        break;
                }
                for (ArrayList<DatagramPacket> datagramPackets : sendingDivs) {
                    for (DatagramPacket datagramPacket : datagramPackets) {
                        try {
                            // Each packet must already carry its destination, since the socket is
                            // never connected. A failed send is printed and skips that packet's
                            // delay.
                            udpSocket.send(datagramPacket);
                            {
                                try{Thread.sleep(byteDelay);}catch(InterruptedException e){e.printStackTrace();}
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                loop++;
            }
            isRunning=false;

        }
    }


}
